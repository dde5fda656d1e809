/*
 * Translator record; the constructor takes id before name, and only the name is readable.
 */
package app.text;

public class TranslatorInfo {

    private String name;
    private String id;

    public TranslatorInfo(String id, String name){
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

}
