/*
 * Shows a list of titled items, which may have icons, in a PopupWindow placed at an anchor view,
 * and reports the tapped position to a listener. The setters store the list, the listener and the
 * text size. show() inflates the popup layout, fills a ListView through the inner ArrayAdapter,
 * places the window at the anchor's screen row and then dims the screen behind it. A tap on a row
 * reports its index and closes the popup; a tap outside the popup or the back key also closes it.
 */
package com.obvaria.brarano.ui.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

import java.util.List;

import app.util2.ViewUtils;

public class PopupSelectMenu {

    private final Context context;
    /**
     * Supplies both the position and the window token for show(), so it must be attached to a
     * window by the time show() runs.
     */
    private View anchor;
    private PopupWindow popupWindow;
    private OnPopupItemClickListener listener;

    /**
     * 0 keeps the row layout's own text size; bind() applies only values above 0.
     */
    private int textSize = 0;
    private int selectorRes; //background
    /**
     * Handed to the adapter as its data in show().
     */
    private List<PopupItem> items;
    private ArrayAdapter adapter = null;
    private int gravity = 0;

    private boolean showIcons = false;
    private int dividerColor = 0;
    private int dividerHeight = 0;

    /**
     * سازنده کلاس، دریافت context و view هدف برای اتصال popup
     * @param context کانتکست
     * @param anchor ویوی هدف برای اختصاص popup
     */
    public PopupSelectMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    /**
     * تنظیم لیست آیتم‌ها در popup
     * @param items آرایه آیتم‌های popup
     * @return همین instance برای chaining
     */
    public PopupSelectMenu setItems(List<PopupItem> items) {
        this.items = items;
        return this;
    }

    /**
     * تنظیم listener برای رویداد کلیک روی آیتم
     * @param listener پیاده‌سازی کننده OnPopupItemClickListener
     * @return همین instance برای chaining
     */
    public PopupSelectMenu setOnItemClickListener(OnPopupItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * تنظیم اندازه متن آیتم‌های popup
     * @param textSize سایز متن
     * @return همین instance برای chaining
     */
    public PopupSelectMenu setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * نمایش popup در موقعیت anchor
     */
    public void show() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_select_options, null);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Popup width is 45% of the screen width, e.g. 486 px on a 1080 px display; the height
        // wraps the list.
        popupWindow = new PopupWindow(popupView, (int) (metrics.widthPixels * 0.45), ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView list = (ListView) popupView.findViewById(R.id.lstDialogItems);

        // Resource ids are positive, so 0 is taken as not set and the ListView keeps its default
        // selector.
        if (selectorRes > 0)
            list.setSelector(selectorRes);

        // The divider is replaced only when both a colour resource and a height are set; otherwise
        // the ListView default stays.
        if (dividerColor > 0 && dividerHeight > 0) {
            list.setDivider(new ColorDrawable(context.getResources().getColor(dividerColor)));
            list.setDividerHeight(dividerHeight);
        }

        adapter = new PopupAdapter(items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v, int i, long l) {
                // The position is reported before dismissal, so the listener runs while the popup
                // is still showing.
                if (listener != null)
                    listener.onItemClick2(i);

                popupWindow.dismiss();
            }
        });

        // A focusable, outside-touchable popup closes on a tap outside it or on the back key.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Gravity 0 places the popup from the screen's top-left. x is the anchor's pivot X plus 30
        // px; the default pivot is half the view width, so a 200 px wide anchor gives x = 130. y
        // is the anchor's top edge on screen, so the popup starts level with the anchor.
        popupWindow.showAtLocation(anchor, 0, (int) anchor.getPivotX() + 30, location[1]);

        View container = null;
        // The dim flag must go on the view that the window manager holds. Above API 22 that is the
        // content view's grandparent; on older versions it is its parent. The cast below needs
        // exactly that view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            container = (View) popupWindow.getContentView().getParent().getParent();
        else
            container = (View) popupWindow.getContentView().getParent();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND with dimAmount 0.3 darkens everything behind the popup by 30%.
        // updateViewLayout applies this to a window already shown, so it must follow
        // showAtLocation.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    public interface OnPopupItemClickListener {
        void onItemClick2(int index);
    }

    public static class PopupItem {

        public String title;
        public Drawable icon;

        /**
         * سازنده کلاس ذخیره آیتم popup
         * @param title عنوان آیتم
         * @param icon آیکون آیتم
         */
        public PopupItem(String title, Drawable icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    /**
     * Rows reuse recycled views: a row is inflated only when convertView is null, and its view
     * holder is stored in the view's tag.
     */
    public class PopupAdapter extends ArrayAdapter<PopupItem> {

        public PopupAdapter(List<PopupItem> items) {
            super(context, R.layout.popup_select_options_row, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PopupItem item = getItem(position);

            // بررسی آیا convertView وجود دارد یا خیر
            View listItem = convertView;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (listItem == null) {
                listItem = inflater.inflate(R.layout.popup_select_options_row, parent, false);
                PopupViewHolder viewHolder = new PopupViewHolder(listItem);
                listItem.setTag(viewHolder);
            }

            // A recycled row already carries its holder, and a new one got it just above, so the
            // tag is set by this point.
            PopupViewHolder viewHolder = (PopupViewHolder) listItem.getTag();
            viewHolder.bind(this, item, position);

            return listItem;
        }
        
        private class PopupViewHolder {
            private TextView titleView;
            private ImageView iconView;

            public PopupViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.txtRowTitle);
                iconView = (ImageView) view.findViewById(R.id.imgRowIcon);
            }

            /**
             * اتصال داده‌ها به ویوها و اعمال استایل
             * @param adapter آداپتر لیست
             * @param item مدل آیتم داده شده
             * @param position موقعیت آیتم در لیست
             */
            public void bind(ArrayAdapter<PopupItem> adapter, PopupItem item, final int position) {
                // تنظیم عنوان
                titleView.setText(item.title);

                if (textSize > 0)
                    ViewUtils.setTextSize(titleView, textSize);

                // تنظیم آیکون
                if (item.icon != null && showIcons) {
                    iconView.setImageDrawable(item.icon);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    // Hiding the icon also clears recycled rows, which may still show an earlier
                    // item's drawable.
                    iconView.setVisibility(View.GONE);
                }
            }
        }
    }

}
