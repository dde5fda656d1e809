package action;

/**
 * Click callback of the action-bar buttons (filter, more, reload) that NAppCompatActivity sets up.
 */
public interface ActionCallback {
    void onAction();
}
