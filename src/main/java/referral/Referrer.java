package referral;

/**
 * One user brought in by the referral code: name, entry and the join time in seconds.
 */
public class Referrer {
    private String entry;
    private String name;
    private int timestamp;

    public void setEntry(String entry) { this.entry = entry; }

    public String getEntry() { return entry; }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }

    public int getDate() { return timestamp; }
}
