/*
 * Describes a named, numbered slot with an optional tag and position. The no-argument and
 * three-argument constructors both leave tag empty and position at -1, so only the five-argument
 * constructor sets them. Enabled is false unless it is passed in.
 */
package download;

public class Slot {
	private String tag = "";
	private String name;
	private boolean enabled;
	private int position = -1;
	private int id;
	
	public Slot(){
		this.tag = "";
		this.position = -1;
		this.enabled = false;
	}

    public Slot(int id,String name, boolean enabled) {
		this.id = id;
        this.name = name;
        this.enabled = enabled;
    }

    public Slot(int id,String name,String tag,int position, boolean enabled) {
		this.id = id;
		this.name = name;
		this.tag = tag;
		this.position = position;
		this.enabled = enabled;
    }
    
    public int getId(){
		return this.id;
	} 

    public int getPosition(){
		return this.position;
	} 

    public String getTag(){
		return this.tag;
	} 
     
    public String getName(){
		return this.name;
	} 

	public boolean isEnabled(){
		return enabled;
	}
	
}
