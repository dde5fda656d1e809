/*
 * Holds one article's text, image reference and counters, and converts it to and from a JSON
 * string. toJson writes nine keys, and the string constructor reads the same nine. The constructor
 * sets only the keys that are present, so absent keys keep the field defaults: empty strings,
 * counters at 1, flags false. The favorite flag is neither written nor read, so it lives only in
 * memory.
 */
package article;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Article {

    /**
     * Strings start empty rather than null, so a default-built or partly parsed Article returns no
     * null strings unless a setter passes one in.
     */
    private String title = "";
    private String desc = "";
    private String text = "";
    private String img = "";

    private int id;
	private int dateStart;

    /**
     * Counters start at 1, not 0, and a parsed object keeps 1 when the key is missing.
     */
    private int view = 1;
    private int like = 1;
    private boolean favorite = false;
    private boolean liked = false;

	public Article() {
	}

    /**
     * TextUtils.isEmpty already returns true for null, so null input never reaches s.isEmpty().
     */
    private boolean isBlank(String s){
      return (TextUtils.isEmpty(s) || s.isEmpty());
    }

	public int getDateStart() {
		return dateStart;
	}

	public String getDesc() {
		return desc;
	}

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getLike() {
		return like;
	}

    public String getText() {
		return text;
	}

	public int getView() {
		return view;
	}

	public boolean isLiked() {
		return liked;
	}

	public boolean isFavorite() {
        return favorite;
    }

	public void setDateStart(int dateStart) {
		this.dateStart = dateStart;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setView(int view) {
		this.view = view;
	}

    /**
     * Returns "" if any put throws a JSONException, so callers get an empty string rather than
     * partial JSON.
     */
    public String toJson() {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("id"  , getId());
            jsonObject.put("title" , getTitle());
            jsonObject.put("desc"  , getDesc());
            jsonObject.put("text"  , getText());
            jsonObject.put("img"   , getImg());
            jsonObject.put("view"  , getView());
            jsonObject.put("like"  , getLike());
            jsonObject.put("liked" , isLiked());
            jsonObject.put("dateStart" , getDateStart());

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

	/**
	 * Null or empty input skips parsing and leaves every default. Malformed JSON is printed and
	 * leaves the defaults for any fields not yet set. optInt turns a value that cannot be read as
	 * a number into 0.
	 */
	public Article(String jsonString) {

        if(!isBlank(jsonString))
		try {

			JSONObject jsonObject = new JSONObject(jsonString);

            if(jsonObject.has("id"))
			setId(jsonObject.optInt("id"));

            if(jsonObject.has("title"))
			setTitle(jsonObject.optString("title"));

            if(jsonObject.has("text"))
            setText(jsonObject.optString("text"));

            if(jsonObject.has("desc"))
            setDesc(jsonObject.optString("desc"));

            if(jsonObject.has("img"))
            setImg(jsonObject.optString("img"));

            if(jsonObject.has("dateStart"))
            setDateStart(jsonObject.optInt("dateStart"));

            if(jsonObject.has("view"))
            setView(jsonObject.optInt("view"));

            if(jsonObject.has("like"))
            setLike(jsonObject.optInt("like"));

            if(jsonObject.has("liked"))
            setLiked(jsonObject.optBoolean("liked"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getTitle() {
		return title;
	}

 
}
