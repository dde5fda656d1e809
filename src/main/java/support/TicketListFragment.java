/*
 * Lists the user's support tickets in a paged RecyclerView with loading, empty/error and list
 * states. onResume reloads page 0 each time. The EndlessScrollListener asks for further pages
 * through loadTickets. loadTickets checks the network, shows loading, and asks a TicketController
 * for a page. Its callback merges results into the tickets list that the adapter also holds, then
 * notifies the adapter. Every visibility change is posted to ApplicationLoader's handler. Tapping
 * a ticket opens its detail screen with the ticket id, and the add button opens the new-ticket
 * screen.
 */
package support;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.activity.ActivityTicketAdd;
import com.obvaria.brarano.ui.activity.ActivityTicketDetail;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.Objects;

import action.EndlessScrollListener;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.StringUtils;

import model.TicketItem;

import adapter.TicketAdapter;

import ticket.TicketController;

import callback.TicketCallback;

public class TicketListFragment extends Fragment {

    private Context context;
    /**
     * Shared by getTicketListFragment, which creates it once and then returns the same object.
     */
    private static Fragment instance;
    private EndlessScrollListener scrollListener;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText, notFoundText;
    private TicketAdapter adapter;
    /**
     * The same list object is handed to the adapter in setupRecyclerView, so rows change only
     * through edits here followed by a notify call.
     */
    private ArrayList<TicketItem> tickets;
    private ImageView emptyImage;
    private FloatingActionButton addButton;


    /**
     * The adapter stays null until onCreateView calls setupRecyclerView.
     */
    public TicketListFragment() {
        tickets = new ArrayList<>();
        adapter = null;
    }

    /**
     * Besides returning false, it shows the network error, so callers just stop.
     */
    private boolean checkNetwork() {

        if (NetworkUtil.isNetworkAvailable(requireContext())) {
            return true;
        } else {
            showError(getString(R.string.err_connect_to_network));
            return false;
        }
    }

    /**
     * Page 0 replaces the list; any other page appends to it.
     */
    private void loadTickets(int pageIndex) {

        if (!checkNetwork())
            return;

        showLoading();

        TicketCallback callback = new TicketCallback() {
            @Override
            public void onTicketsLoaded(ArrayList<TicketItem> data) {

                // Clearing before counting makes cnt 0 on page 0, which sends the refresh down the
                // notifyDataSetChanged path.
                if (pageIndex == 0)
                    tickets.clear();

                int cnt = tickets.size();
                int dt_cnt = (data != null ? data.size() : 0);

                // A null page 0 shows the no-ticket message. An empty page 0 still reaches
                // showList, leaving an empty list visible.
                if (pageIndex == 0 && data == null)
                    showError(getString(R.string.noTicketSubmited));
                else {

                    // For a later page that returns null, dt_cnt is 0, so nothing is inserted, but
                    // showList still runs.
                    if (data != null)
                        tickets.addAll(data);

                    // With 25 tickets held and 10 arriving, notifyItemRangeInserted(25, 10) is called. If
                    // the list was empty before this page, notifyDataSetChanged() is called instead.
                    if (cnt == 0) {
                        adapter.notifyDataSetChanged();
                    } else if (dt_cnt > 0) {
                        adapter.notifyItemRangeInserted(cnt, dt_cnt);
                    }

                    showList();
                }
            }

            @Override
            public void onError(final String errdesc) {

                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showError(errdesc);
                    }
                });
            }
        };

        // A new controller is built for every page request.
        TicketController contrl = new TicketController(requireContext());
        contrl.loadTicketPage(callback, pageIndex);
    }

    public static Fragment getTicketListFragment() {

        if (instance == null) {
            instance = new TicketListFragment();
        }

        return instance;
    }

    private void onAddClick(View view) {
        ActivityUtils.startActivityAndFinish(requireActivity(), ActivityTicketAdd.class, Boolean.FALSE);
    }

    private void onTicketClick(View view, int position) {

        DebugLog.print("onClick " + position);

        // The bounds check drops taps on positions past the list's end. The ticket's id goes to
        // the detail screen under the "id" key.
        if (tickets != null && position < tickets.size()) {

            TicketItem item = tickets.get(position);
            Bundle extras = new Bundle();
            extras.putString("id", item.getId());
            ActivityUtils.startActivityWithExtras(requireActivity(), ActivityTicketDetail.class, extras, Boolean.FALSE);
        }
    }

    /**
     * A null or empty message leaves the previous empty-text in place. The image is shown and the
     * not-found text hidden.
     */
    private void showError(String error) {

        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                emptyLayout.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmptyOrNull(error))
                    emptyText.setText(error);

                emptyImage.setVisibility(View.VISIBLE);
                notFoundText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    private void setAddListener() {
        addButton.setOnClickListener(this::onAddClick);
    }

    private void setupRecyclerView() {

        adapter = new TicketAdapter(requireContext(), tickets, this::onTicketClick);
        SpeedyLinearLayoutManager manager = new SpeedyLinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager lay = recyclerView.getLayoutManager();
        // Scrolls to the last held ticket; with 30 tickets that is position 29.
        Objects.requireNonNull(lay).scrollToPosition(tickets.size() - 1);

        // Loads the next page once more than 20 items are present
        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Only asks for another page when more than 20 items are present; with 15 tickets
                // loaded, scrolling loads nothing more.
                if (totalItemsCount > 20)
                    loadTickets(page);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    private void showLoading() {

        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showList() {

        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a ticket screen refetches page 0 and resets the
        // list.
        loadTickets(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_support, container, false);

        // Before attach, the inflated view is dropped and nothing is bound, so setupRecyclerView
        // and setAddListener do not run.
        if (context == null)
            return getView();

        recyclerView = v.findViewById(R.id.rcvTicket);
        loadingLayout = v.findViewById(R.id.llLoading);
        emptyLayout = v.findViewById(R.id.llEmpty);
        emptyText = v.findViewById(R.id.tvEmpty);
        notFoundText = v.findViewById(R.id.tvNotfound);
        emptyImage = v.findViewById(R.id.imgEmpty);
        addButton = v.findViewById(R.id.fabAdd);

        setupRecyclerView();
        setAddListener();
        return v;
    }
}
