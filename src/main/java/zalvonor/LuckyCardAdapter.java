/*
 * Shows a fixed list of six prize cards, each a money amount with a text built from the lucky_card
 * string, and reports the amount of a tapped card to a reward click listener. Both constructors
 * fill the inherited items list from getCards. Each view holder binds one LuckyCard and sets its
 * own click handler in place of the adapter's item click listener.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.games.luckyspin.model.LuckyCard;
import com.talrolor.models.IModel;

import java.util.ArrayList;

public class LuckyCardAdapter extends BaseItemAdapter {
    /**
     * Receives the money of a tapped card; only the one-argument constructor sets it.
     */
    public LuckyPrizeGiftFragment.RewardClickListener _iCallback;
    public LuckyCardAdapter(){
        items = getCards();
    }
    public LuckyCardAdapter(LuckyPrizeGiftFragment.RewardClickListener callback){
        items = getCards();
        _iCallback = callback;
    }
    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return new CardViewHolder(LayoutInflater.from(App.getContext()).inflate(R.layout.item_lucky_prize_layout, group, false));
    }

    public class CardViewHolder extends ModelViewHolder {
        private TextView money;
        private TextView category;

        public CardViewHolder(View itemView) {
            super(itemView);
            money = (TextView) itemView.findViewById(R.id.point_tv);
            category = (TextView) itemView.findViewById(R.id.card_tv);
        }

        @Override
        public void bind(IModel data, final ItemClickListener itemClickListener) {
            final LuckyCard luckyCard = (LuckyCard) data;
            money.setText(luckyCard.money + "");
            // The category text goes through Html.fromHtml, so markup in the formatted lucky_card
            // string shows as styled text.
            category.setText(Html.fromHtml(luckyCard.category));
            // The passed itemClickListener is not used; every tap goes to _iCallback with this
            // card's money, for example 50000 for the third card.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _iCallback.onClick(luckyCard.money);
                }
            });
        }

    }
    /**
     * Cards come out in ascending order from 10000 to 500000, and the same number is both the
     * card's money and the argument formatted into its text.
     */
    public ArrayList<IModel> getCards() {
        ArrayList<IModel> luckyCards = new ArrayList<>();
        luckyCards.add(new LuckyCard(10000,  App.getContext().getString(R.string.lucky_card, "10000")));
        luckyCards.add(new LuckyCard(20000,  App.getContext().getString(R.string.lucky_card, "20000")));
        luckyCards.add(new LuckyCard(50000, App.getContext().getString(R.string.lucky_card, "50000")));
        luckyCards.add(new LuckyCard(100000, App.getContext().getString(R.string.lucky_card, "100000")));
        luckyCards.add(new LuckyCard(200000, App.getContext().getString(R.string.lucky_card, "200000")));
        luckyCards.add(new LuckyCard(500000, App.getContext().getString(R.string.lucky_card, "500000")));

        return luckyCards;
    }
}
