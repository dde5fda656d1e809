package callbacks;

import billing.AdResult;

import com.obvaria.brarano.util.Inventory;

/**
 * Receives the purchases that a billing backend's query found.
 */
public interface InventoryCallback {
    void onQueryInventoryFinished(AdResult result, Inventory inventory);
}
