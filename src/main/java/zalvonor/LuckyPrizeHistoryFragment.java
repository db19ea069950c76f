/*
 * Lists the user's phone-card prize history. onViewCreated sets up a vertical list with dividers
 * and asks LuckyController.luckyHistory for the cards, using the current user's sk. The results
 * reach _listener, which appends them to PrizeHistoryAdapter, or swaps the list for a text view on
 * error.
 */
package zalvonor;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.games.luckyspin.model.LuckyPhoneCard;
import com.talrolor.models.IModel;
import com.talrolor.users.retrofit.Error;

import com.talrolor.apps.launcher.R.id;
import com.talrolor.apps.launcher.R.layout;

import java.util.ArrayList;

public class LuckyPrizeHistoryFragment extends BaseFragment  {

    private  ArrayList<IModel> _data = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private PrizeHistoryAdapter _adapter;
    private TextView mTextView;

    /**
     * On success each card is added to the adapter and the list is refreshed once at the end. On
     * error the list is hidden and the text view shown.
     */
    private PhoneCardHistoryListener _listener = new PhoneCardHistoryListener() {
        @Override
        public void onSuccess(ArrayList<LuckyPhoneCard> phoneCards) {
            Logger2.d("LuckyRewardHistoryFragment", "onSuccess: " + phoneCards.size());
            for(IModel model : phoneCards) {
                _adapter.add(model);
            }
            _adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Error error) {
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        }
    };

    public LuckyPrizeHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTextView  = (TextView) view.findViewById(id.text_view);
        mRecyclerView = (RecyclerView) view.findViewById(id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                linearLayoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        LuckyController.getInstance().luckyHistory(UserController.getInstance().getUser().sk, _listener);
        _adapter = new PrizeHistoryAdapter();
        mRecyclerView.setAdapter(_adapter);

        // The list starts visible and the text view hidden; only onError swaps them.
        mRecyclerView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout.fragment_lucky_prize_history, container, false);
    }

}
