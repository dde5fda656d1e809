/*
 * Holds one download record: its ids, name, storage path, source URL and thumbnail, all fixed at
 * construction, plus a done flag that starts false and changes only through setDone.
 */
package download;

public class Download{
			
	private int id;
	private int chapter;
	private String path;
	private String url;
	private String name;
	private String thumb;
	private boolean done = false;

	public Download(int id ,int chapter ,String name, String path, String url, String thumb) {
		this.id = id;
		this.chapter = chapter;
		this.name = name;
		this.path = path;
		this.url = url;
		this.thumb = thumb;
	}
	
	public int getId() {
		return id;
	}

	public String getThumb() {
		return thumb;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

}
