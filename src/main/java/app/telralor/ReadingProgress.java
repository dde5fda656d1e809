/*
 * Mutable value object with two groups of fields: a reading position (sura, juz, hizb, quarter,
 * ayah, page, verse index, page range, total, bookmark, title, note) and group statistics. Numbers
 * start at 0 and strings at null, and nothing is checked or derived, because each setter stores
 * its argument as given. Some statistic accessors use names that differ from the fields they
 * touch, so check that mapping before changing either group.
 */
package app.telralor;

public class ReadingProgress {
	private int sura = 0;
	private int juz = 0;
	private int hizb = 0;
	private int quarter = 0;
	private int ayah = 0;
	private int page = 0;
	private int verseIndex = 0;
	private int startPage = 0;
	private int endPage = 0;
	private int lastPage = 0;
	private int total = 0;
	/**
	 * Shared by setName and setDateEnd, so whichever of the two runs last decides what getName
	 * returns.
	 */
	private String name;
	private String title;
	private String note;
	private int bookmark = 0;

	/**
	 * Only calls Object's constructor; all fields keep their declared defaults.
	 */
	public ReadingProgress() {
		super();
	}

	public void setSura(int sura) {
		this.sura = sura;
	}

	public void setJuz(int juz) {
		this.juz = juz;
	}

	public void setHizb(int hizb) {
		this.hizb = hizb;
	}

	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}

	public void setAyah(int ayah) {
		this.ayah = ayah;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setBookmark(int bookmark) {
		this.bookmark = bookmark;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setName(String name) {
		this.name = name;
	}

	

	public int getSura() {
		return sura;
	}

	public int getJuz() {
		return juz;
	}

	

	public int getPage() {
		return page;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}

	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}

	public int getStartPage() {
		return startPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public int getLastPage() {
		return lastPage;
	}

	public void setVerseIndex(int verseIndex) {
		this.verseIndex = verseIndex;
	}

	public int getVerseIndex() {
		return verseIndex;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public int getQuarter() {
		return quarter;
	}

	public int getHizb() {
		return hizb;
	}

	public String getNote() {
		return note;
	}

	public int getAyah() {
		return ayah;
	}

	/*
	 * Group statistics (khatmquran_stat): the title, the page count, pages read and remaining, the
	 * start date (author) and end date (name), the member count and the pages read per period.
	 */
	private String nameValue;
	/**
	 * Holds the start date: it is written by setDateStart and read back through getAuthor.
	 */
	private String author;
	/**
	 * Read through getCount; remain, readed and user are read through getRemainCount, getReadCount
	 * and getUserCount.
	 */
	private int number = 0;
	private int remain = 0;
	private int readed = 0;
	private int user = 0;
	/**
	 * Pages read per period, each starting at 0 until its setter runs.
	 */
	private int today = 0, yesterday = 0, thisWeek = 0, lastWeek = 0, thisMonth = 0, lastMonth = 0, thisYear = 0, lastYear = 0;

	public void setNameValue(String nameValue) { this.nameValue = nameValue; }
	public void setNumber(int number) { this.number = number; }
	public void setRemain(int remain) { this.remain = remain; }
	public void setReaded(int readed) { this.readed = readed; }
	public void setDateStart(String dateStart) { this.author = dateStart; }
	/**
	 * Writes name, not a separate field; for example setName("Juz 1") followed by setDateEnd(d)
	 * leaves getName returning d.
	 */
	public void setDateEnd(String dateEnd) { this.name = dateEnd; }
	public void setUser(int user) { this.user = user; }
	public void setToday(int today) { this.today = today; }
	public void setYesterday(int yesterday) { this.yesterday = yesterday; }
	public void setThisWeek(int thisWeek) { this.thisWeek = thisWeek; }
	public void setLastWeek(int lastWeek) { this.lastWeek = lastWeek; }
	public void setThisMonth(int thisMonth) { this.thisMonth = thisMonth; }
	public void setLastMonth(int lastMonth) { this.lastMonth = lastMonth; }
	public void setThisYear(int thisYear) { this.thisYear = thisYear; }
	public void setLastYear(int lastYear) { this.lastYear = lastYear; }

	public String getNameValue() { return nameValue; }
	public String getAuthor() { return author; }
	public int getCount() { return number; }
	public int getRemainCount() { return remain; }
	public int getReadCount() { return readed; }
	public int getUserCount() { return user; }
	public int getToday() { return today; }
	public int getYesterday() { return yesterday; }
	public int getThisWeek() { return thisWeek; }
	public int getLastWeek() { return lastWeek; }
	public int getThisMonth() { return thisMonth; }
	public int getLastMonth() { return lastMonth; }

}
