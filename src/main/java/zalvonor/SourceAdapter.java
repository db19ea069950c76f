package zalvonor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.models.IModel;
import com.talrolor.news.models.SourcePage;

import java.util.ArrayList;

/**
 * Shows a fixed list of news sources, each with a logo chosen by its id.
 */
public class SourceAdapter extends BaseItemAdapter {

    public SourceAdapter() {
        // The list is replaced with a new one rather than filled in place.
        this.items = getListSourcePage();
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SourceViewHolder(View.inflate(App.getContext(), Res.Layouts.news_item_source_page_layout, null));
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
            Logger.d("SourceHolder","SourceHolder: ");
            _title = (TextView) view.findViewById(Res.Ids.title);
            _image = (ImageView) view.findViewById(Res.Ids.avatar);
        }

        @Override
        public void bind(IModel model, ItemClickListener clickListener) {
            if (!(model instanceof SourcePage)) {
                Logger.d("SourceHolder","bind: not instanceof SourcePage");
            } else {
                Logger.d("SourceHolder","bind: ");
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


    /**
     * Maps a source id to its logo. Unknown ids fall back to ic_dantri. A null id makes the String
     * switch throw NullPointerException, which is caught, so the result is still ic_dantri.
     */
    public static int getImageResource(String id){
        int result = Res.Drawables.ic_dantri;
        try {
            switch (id) {
                case "dantri":
                    result = Res.Drawables.ic_dantri;
                    break;
                case "24h":
                    result = Res.Drawables.ic_24h;
                    break;
                case "bongdaplus":
                    result = Res.Drawables.ic_bongdaplus;
                    break;
                case "cafef":
                    result = Res.Drawables.ic_cafef;
                    break;
                case "doisongphapluat":
                    result = Res.Drawables.ic_doisongphapluat;
                    break;
                case "genk":
                    result = Res.Drawables.ic_genk;
                    break;
                case "kenh14":
                    result = Res.Drawables.ic_kenh14;
                    break;
                case "saostar":
                    result = Res.Drawables.ic_saostar;
                    break;
                case "ngoisao":
                    result = Res.Drawables.ic_ngoisao;
                    break;
                case "vnexpress":
                    result = Res.Drawables.ic_vnex;
                    break;
                case "zing":
                    result = Res.Drawables.ic_zing;
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each item is inserted at index 0, so the final order is the reverse of the calls. The list
     * starts with dantri, cafef, vnexpress, 24h and ends with doisongphapluat.
     */
    private ArrayList<IModel> getListSourcePage(){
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
