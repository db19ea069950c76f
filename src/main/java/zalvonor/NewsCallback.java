/*
 * Receives either a loaded list of News items or an Error.
 */
package zalvonor;

import com.talrolor.news.models.News;

import java.util.ArrayList;

public interface NewsCallback {
    void onNewses(ArrayList<News> list);

    void onError(com.talrolor.news.retrofit.Error error);
}
