/*
 * Shows a fixed list of news sources, each with a bundled logo and a title. The constructor builds
 * the list in code rather than loading it. getImageResource maps a source id to its drawable and
 * uses the first source's logo for any id it does not know. Rows bind only SourcePage models and
 * log each creation and bind.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.models.IModel;
import com.talrolor.news.models.SourcePage;

import java.util.ArrayList;

public class SourceAdapter extends BaseItemAdapter {

    public SourceAdapter() {
        // Replaces the base adapter's list with a new one instead of adding to it.
        this.items = getListSourcePage();
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SourceViewHolder(View.inflate(App.getContext(), R.layout.news_item_source_page_layout, null));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class SourceViewHolder extends ModelViewHolder {

        private TextView _title;
        private ImageView _image;

        public SourceViewHolder(View view) {
            super(view);
            Logger2.d("SourceHolder","SourceHolder: ");
            _title = (TextView) view.findViewById(R.id.title);
            _image = (ImageView) view.findViewById(R.id.avatar);
        }

        @Override
        public void bind(IModel model, ItemClickListener clickListener) {
            // Other model types are only logged, and the row keeps whatever it showed before.
            if (!(model instanceof SourcePage)) {
                Logger2.d("SourceHolder","bind: not instanceof SourcePage");
            } else {
                Logger2.d("SourceHolder","bind: ");
                SourcePage sourcePage = (SourcePage) model;
                _image.setImageResource(getImageResource(sourcePage.get_id()));
                _title.setText(sourcePage.get_title());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }


    public static int getImageResource(String id){
        // This default is returned for any id the switch does not match.
        int result = R.drawable.ic_dantri;
        try {
            // A switch on a null string throws NullPointerException, which the catch absorbs, so a
            // null id also yields the default logo.
            switch (id) {
                case "dantri":
                    result = R.drawable.ic_dantri;
                    break;
                case "24h":
                    result = R.drawable.ic_24h;
                    break;
                case "bongdaplus":
                    result = R.drawable.ic_bongdaplus;
                    break;
                case "cafef":
                    result = R.drawable.ic_cafef;
                    break;
                case "doisongphapluat":
                    result = R.drawable.ic_doisongphapluat;
                    break;
                case "genk":
                    result = R.drawable.ic_genk;
                    break;
                case "kenh14":
                    result = R.drawable.ic_kenh14;
                    break;
                case "saostar":
                    result = R.drawable.ic_saostar;
                    break;
                case "ngoisao":
                    result = R.drawable.ic_ngoisao;
                    break;
                case "vnexpress":
                    result = R.drawable.ic_vnex;
                    break;
                case "zing":
                    result = R.drawable.ic_zing;
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    private ArrayList<IModel> getListSourcePage(){
        // Each add inserts at index 0, so the final order is the reverse of the calls: the last
        // source added is first and the first added is last.
        ArrayList<IModel> iModels = new ArrayList<>();
        iModels.add(0, new SourcePage("doisongphapluat"));
        iModels.add(0, new SourcePage("saostar"));
        iModels.add(0, new SourcePage("ngoisao"));
        iModels.add(0, new SourcePage("kenh14"));
        iModels.add(0, new SourcePage("bongdaplus"));
        iModels.add(0, new SourcePage("genk"));
        iModels.add(0, new SourcePage("zing"));
        iModels.add(0, new SourcePage("24h"));
        iModels.add(0, new SourcePage("vnexpress"));
        iModels.add(0, new SourcePage("cafef"));
        iModels.add(0, new SourcePage("dantri"));
        return iModels;
    }
}
