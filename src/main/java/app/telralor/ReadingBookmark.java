/*
 * Mutable holder for a bookmark's position, page, text and label with plain getters and setters;
 * position and page start at 0, and text and label start at null.
 */
package app.telralor;

public class ReadingBookmark {
	private int position = 0;
	private int page = 0;
	private String text;
	private String label;

	

	public void setText(String text) {
		this.text = text;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getText() {
		return text;
	}

	public String getLabel() {
		return label;
	}

	

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
