package listeners;

import java.util.ArrayList;

import action.ErrorCallback;
import article.Article;

/**
 * Errors arrive through ErrorCallback; success delivers the whole news list at once.
 */
public interface NewsListListener extends ErrorCallback {

    void onNewsLoaded(ArrayList<Article> list);
}
