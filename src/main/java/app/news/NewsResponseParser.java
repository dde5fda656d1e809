/*
 * Turns a backend JSON object's "news" array into either a count of ids not yet held in the local
 * NewsLikeStore or a list of Article objects. Both methods read the same array and check each id
 * against a NewsLikeStore: countNewNews opens one store for the whole loop, and parseNews opens
 * and closes a store for each entry. A null object, a missing "news" key, an empty array or any
 * exception gives 0 from countNewNews and null from parseNews.
 */
package app.news;

import android.content.Context;

import app.base.BaseHelper;
import article.Article;
import storage.news.NewsLikeStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse data sent By backend
 */
public class NewsResponseParser extends BaseHelper {


    /**
     * The context goes to BaseHelper; both methods later use getContext() to open a NewsLikeStore.
     */
    public NewsResponseParser(Context context) {
        super(context);

    }

    /**
     * Count the news ids that are new and not in DB
     *
     * @param jsonObject data json object to parse
     * @return number of new news ids
     */
    public int countNewNews(JSONObject jsonObject) {
        // Any exception is printed and control falls to the final return of 0, so a partly counted
        // loop yields 0 rather than a partial count.
        try {
            if (jsonObject != null) {
                if (jsonObject.has("news")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("news");

                    if (jsonArray.length() > 0) {

                        ArrayList<Integer> tmpItems = new ArrayList<>();

                        // One store serves the whole loop, and the finally block closes it even
                        // when getJSONObject or getInt throws partway through.
                        NewsLikeStore dbHelper = new NewsLikeStore(getContext());
                        try {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject c = jsonArray.getJSONObject(i);

                            // Entries without "id" are skipped, and ids are not de-duplicated:
                            // [{id:3},{id:3}] with 3 not stored counts 2.
                            if (c.has("id")) {
                                int id = c.getInt("id");

                                if (!dbHelper.isNewsExists(id))
                                    tmpItems.add(id);
                            }

                        }

                        } finally {
                        dbHelper.close();
                        }

                        // This counts only ids the store does not report; if every id is already
                        // stored, the result is 0.
                        return tmpItems.size();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;

    }

    /**
     * Extract news from data send by API
     *
     * @param jsonObject data json object to parse
     * @return parsed articles with json object
     */
    public ArrayList<Article> parseNews(JSONObject jsonObject) {
        // As in countNewNews, an exception discards everything built so far and the method returns
        // null.
        try {
            if (jsonObject != null) {
                if (jsonObject.has("news")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("news");

                    if (jsonArray.length() > 0) {

                        ArrayList<Article> tmpItems = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject c = jsonArray.getJSONObject(i);

                            // Any key absent from the entry leaves that Article field at its
                            // default, and the entry is still added.
                            Article article = new Article();

                            if (c.has("id"))
                                article.setId(c.getInt("id"));

                            if (c.has("title"))
                                article.setTitle(c.getString("title"));

                            if (c.has("dateStart"))
                                article.setDateStart(c.getInt("dateStart"));

                            if (c.has("desc"))
                                article.setDesc(c.getString("desc"));

                            if (c.has("text"))
                                article.setText(c.getString("text"));

                            if (c.has("view"))
                                article.setView(c.getInt("view"));

                            if (c.has("like"))
                                article.setLike(c.getInt("like"));

                            if (c.has("img"))
                                article.setImg(c.getString("img"));


                            // A store is opened for each entry. An entry with no "id" is looked up
                            // with the default from getId().
                            NewsLikeStore news = new NewsLikeStore(getContext());


                            // The favorite flag uses the same isNewsExists check that countNewNews
                            // treats as "already known"; the liked flag comes from isLiked.
                            article.setFavorite(news.isNewsExists(article.getId()));
                            article.setLiked(news.isLiked(article.getId()));

                            tmpItems.add(article);

                            news.close();
                        }
                        return tmpItems;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Callers must tell null (no key, empty array or error) apart from a list, because an
        // empty list is never returned.
        return null;
    }

}
