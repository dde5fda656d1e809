/*
 * Shows a single news article that arrives as JSON in the "info" intent extra. onCreate injects
 * the views, then readNewsFromIntent parses the extra into newsItem, and showNews either closes
 * the screen or fills the title, date, view count, like state, image and HTML body. Links in the
 * body become ClickableSpans, and each one routes through handleLink either to an in-app screen or
 * to an ACTION_VIEW intent. Showing the article also calls markAsRead, which records it in
 * NewsLikeStore and reports the view to NewsService. A tap on the like icon calls likeNews, which
 * updates the screen at once and stores the liked flag only after the server reports success.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import action.SuccessCallback;

import app.prefs.AppPreferences;
import app.prefs.ImageLoader;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import article.Article;

import com.negahetazheco.brarano.R;
import ir.meltefen.CustomViewImageLoader;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import persiancalendar.PersianDate;

import news.NewsService;

import storage.news.NewsLikeStore;

public class ActivityNewsDetail extends NAppCompatActivity {

	private NewsDetailViews views;
	/**
	 * Stays null unless the intent carries an "info" extra, and showNews treats null or an id
	 * below 1 as nothing to show.
	 */
	private Article newsItem;
	
	/**
	 * Holder handed to ViewInjector.setTarget; showNews reads its fields, so they are used only
	 * after inject() has run.
	 */
	private class NewsDetailViews {
		
		TextView txtActionBarTitle;
		ImageView imgActionBarBack;
		
		LinearLayout llLoading;
		
		TextView tvNewsTitle;
		TextView tvNewsDate;
		TextView tvNewsView;
		TextView tvNewsText;
		TextView tvNewsLike;
		
		CustomViewImageLoader imgNewsImage;
		ImageView imgNewsImageLike;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		views = new NewsDetailViews();
        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_news_detail)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();
        
        // readNewsFromIntent must come before showNews, because showNews reads newsItem, and both
        // come after inject() because showNews uses the injected views.
        readNewsFromIntent();
        showNews();
	}

	private void showNews() {
		// Finishes before any view is touched, so an invalid article never reaches the code below.
		if ((newsItem == null) || (newsItem.getId() < 1)) {
			finish();
			return;
		}
		views.txtActionBarTitle.setText(getString(R.string.news));
		views.imgActionBarBack.setVisibility(View.VISIBLE);
		views.imgActionBarBack.setOnClickListener(this::onBackClick8);
		
		DebugLog.print(newsItem.toJson());
		
		
		views.tvNewsTitle.setText(newsItem.getTitle());
		setClickableHtml(views.tvNewsText, newsItem.getText());
		// The start date is in seconds and is scaled to milliseconds; the 1000L makes the product
		// long, so a value such as 1,700,000,000 seconds does not overflow int.
		PersianDate prsdt = new PersianDate(newsItem.getDateStart() * 1000L);
		views.tvNewsDate.setText(prsdt.getDateString());
		views.tvNewsView.setText(getString(R.string.view_count, String.valueOf(newsItem.getView())));
		views.imgNewsImageLike.setImageDrawable(ContextCompat.getDrawable(getContext(), newsItem.isLiked() ? R.drawable.ic_like_on : R.drawable.ic_like_off));
		views.tvNewsLike.setText(String.valueOf(newsItem.getLike() + 1));
		
		// With no image URL the image view is hidden (GONE), so it takes no space in the layout.
		if (!StringUtils.isEmptyOrNull(newsItem.getImg())) {
			views.imgNewsImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(getActivity(), newsItem.getImg(), views.imgNewsImage);
			try {
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				views.imgNewsImage.getLayoutParams().width = size.x;
				// The image gets the full screen width and a height of 1.25 times that width; a
				// 1080 px wide screen gives 1080 + 270 = 1350 px.
				views.imgNewsImage.getLayoutParams().height = size.x + size.x / 4;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			views.imgNewsImage.setVisibility(View.GONE);
		}
		// Runs only after the content is shown, and the like listener is attached last.
		markAsRead();
		views.imgNewsImageLike.setOnClickListener(this::onLikeClick);
	}
	
	private void readNewsFromIntent() {
	    Bundle bundle = this.getIntent().getExtras();
	    if ((bundle != null) && (bundle.containsKey("info"))) {
	    	String news_item_json = bundle.getString("info");
	    	newsItem = new Article(news_item_json);
	    }
	}
	
	private void onBackClick8(View view) {
		finish();
	}
	
	private void onLikeClick(View i) {
		likeNews();
	}
	
	
	private void handleLink(String uri) {
		Class<? extends Activity> activityGo = null;
		if (uri.startsWith("unsafe:brarano://")) {
			uri = uri.replace("unsafe:brarano://", "");
			String act = uri.split("/")[0];
			int id = 0, pos = 0;
			
			if (uri.split("/").length >= 2) {
				String[] atts = uri.split("/")[1].split("&");
				for (int i=0; i<atts.length; i++) {
					if (atts[i].startsWith("id=")) {
						id = Integer.parseInt(atts[i].replace("id=", ""));
					} else if (atts[i].startsWith("pos=")) {
						pos = Integer.parseInt(atts[i].replace("pos=", ""));
					}
				}
			}
			
			Bundle bundle = new Bundle();
			// "gift" and "donatGift" open the same screen with currentItem set to 1 and 0. An act
			// not listed here leaves activityGo null, and nothing starts.
			switch (act) {
				case "gift":
					activityGo = ActivityPaymentGift.class;
					bundle.putInt("currentItem", 1);
					break;
				case "donatGift":
					activityGo = ActivityPaymentGift.class;
					bundle.putInt("currentItem", 0);
					break;
				case "pay":
					activityGo = ActivityPayment.class;
					break;
				case "galretia":
					activityGo = ActivityGalretiaDetail.class;
					bundle.putInt("itemid", id);
					bundle.putInt("position", pos);
					break;
			}
			
			if (activityGo != null) {
				ActivityUtils.startActivityWithExtras(getActivity(), activityGo, bundle, false);
			}
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does nothing offline (apart from a toast) or when the article is already liked. The count
	 * and icon change before the request is sent. isLiked and the NewsLikeStore entry are set only
	 * in onSuccess, and onError leaves both untouched.
	 */
	private void likeNews() {
		if (!NetworkUtil.isConnected(getContext())) {
			ToastUtils.showToast(getActivity(), R.string.err_connect_to_network);
			return;
		}
		if (newsItem.isLiked()) {
			return;
		}
		
		newsItem.setLike(newsItem.getLike() + 1);
		views.tvNewsLike.setText(String.valueOf(newsItem.getLike()));
		views.imgNewsImageLike.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_like_on));
		
		SuccessCallback callback = new SuccessCallback() {
			@Override
			public void onSuccess() {
				NewsLikeStore newsLikeStore = new NewsLikeStore(getContext());
				newsLikeStore.setLiked(newsItem.getId());
				newsItem.setLiked(true);
				newsLikeStore.close();
			}
			@Override
			public void onError(String message) {
			}
		};
		NewsService newsService = new NewsService(getContext());
		newsService.likeNews(callback, newsItem.getId());
	}
	
	/**
	 * Each anchor is found and replaced by its inner text, and the whole string is then rendered.
	 * A ClickableSpan is placed over the first place where each rendered link text appears. For
	 * example, 'See <a href="x">here</a>' becomes "See here", with a span over indices 4 to 8. All
	 * work is in one try, so any exception is printed and the TextView keeps its earlier text.
	 */
	private void setClickableHtml(TextView textView, String html) {
		try {
			    // الگوی منظم برای استخراج لینک‌ها و متن داخل <a>
			    String regex = "<a\\b[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>";
			    Matcher matcher = Pattern.compile(regex).matcher(html);
			
			    List<String> urls = new ArrayList<>();
			    List<String> linkTexts = new ArrayList<>();
			
			    while (matcher.find()) {
			        String url = matcher.group(1);
			        String text = matcher.group(2);
			        urls.add(url);
			        linkTexts.add(text);
			        System.out.println("لینک: " + url);
			        System.out.println("متن: " + text);
			
			        // جایگزینی <a> با متن داخل آن (قابل کلیک شدن را مدیریت می‌کنیم)
			        html = html.replace(matcher.group(), text);
			    }
			
			    SpannableStringBuilder spannableText = new SpannableStringBuilder(Html.fromHtml(html));
			
			    for (int i = 0; i < linkTexts.size(); i++) {
			        // The link text is rendered too, so that tags and entities in it match.
			        String linkText = Html.fromHtml(linkTexts.get(i)).toString();
			        String url = urls.get(i);
			        // indexOf finds the first match, so a link whose text also appears earlier in
			        // the body gets its span on that earlier occurrence.
			        int startIndex = spannableText.toString().indexOf(linkText);
			        int endIndex = startIndex + linkText.length();
			
			        spannableText.setSpan(new ClickableSpan() {
			            @Override
			            public void onClick(View widget) {
			                System.out.println("لینک2: " + url);
			                handleLink(url);
			            }
			
			            @Override
			            public void updateDrawState(android.text.TextPaint ds) {
			                ds.setColor(Color.BLUE); // رنگ لینک
			                ds.setUnderlineText(false);   // زیرخط لینک
			            }
			        }, startIndex, endIndex, 0);
			    }
			
			    // Without LinkMovementMethod the TextView would not pass taps to the
			    // ClickableSpans.
			    textView.setMovementMethod(LinkMovementMethod.getInstance());
			    textView.setText(spannableText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Offline, nothing is recorded, not even locally. Online, the id is added to NewsLikeStore
	 * only if it is not there yet, which avoids duplicate rows. The view is then reported to the
	 * server, and on success only the in-memory favorite flag is set.
	 */
	private void markAsRead() {
		if (!NetworkUtil.isConnected(getContext())) {
			return;
		}
		NewsLikeStore newsLikeStore = new NewsLikeStore(getContext());
		if (!newsLikeStore.isNewsExists(newsItem.getId())) {
			newsLikeStore.addNews(newsItem.getId());
		}
		newsLikeStore.close();
		
		SuccessCallback callback = new SuccessCallback() {
			@Override
			public void onSuccess() {
				newsItem.setFavorite(true);
			}
			@Override
			public void onError(String message) {
			}
		};
		
		NewsService newsService = new NewsService(getContext());
		newsService.markNewsViewed(callback, newsItem.getId());
		
	}
	
}
