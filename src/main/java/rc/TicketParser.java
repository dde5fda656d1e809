package rc;

import android.content.Context;

import com.negahetazheco.brarano.R;

import app.base.BaseHelper;
import model.TicketItem;
import model.TicketMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the ticket answers into models: "tickets" {id, type, cat, text, status, dateStart} and
 * "messages" {id, text, img, dateStart, isAdmin}. Like the other parsers, a missing key, an empty
 * array or a bad element gives null.
 */
public class TicketParser extends BaseHelper {

    public TicketParser(Context context) {
        super(context);
    }

    public ArrayList<TicketItem> parseTickets(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("tickets");
            if (array.length() == 0)
                return null;
            ArrayList<TicketItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject t = array.getJSONObject(i);
                items.add(new TicketItem(t.getString("id"), t.optInt("cat", -1), t.optInt("type", -1),
                        t.optString("text"), t.optInt("status"), t.optLong("dateStart")));
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A message that carries only an image shows the attachment text, as the user's own sent image
     * does.
     */
    public ArrayList<TicketMessage> parseMessages(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("messages");
            if (array.length() == 0)
                return null;
            ArrayList<TicketMessage> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject m = array.getJSONObject(i);
                String text = m.optString("text");
                if (text.isEmpty() && !m.optString("img").isEmpty())
                    text = getString2(R.string.attachment_file_by_user);
                items.add(new TicketMessage(text, m.optInt("isAdmin") == 1, m.optInt("dateStart")));
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
