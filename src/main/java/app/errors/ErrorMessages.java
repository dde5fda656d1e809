/*
 * Turns numeric error codes and server error strings into localized messages from string
 * resources, and offers a helper that prints exceptions.
 */
package app.errors;

import android.content.Context;

import com.negahetazheco.brarano.R;

import app.util2.StringUtils;

public class ErrorMessages {

    /**
     * Only prints the stack trace; nothing is rethrown or recorded.
     */
    public static  void   logException(Exception ex)
    {
        ex.printStackTrace();
    }

    /**
     * Maps codes 401 to 415 to resource strings. Codes 409 and 410 share the invalid-request text,
     * and any other code, like 411, gets the generic data-fetching text.
     */
    public static String getErrorText(Context context , int errorCode)
    {
        String message;
        switch (errorCode)
        {
            case 401:
                message = context.getString(R.string.err_user_notfound);
                break;
            case 402:
                message = context.getString(R.string.err_user_expire);
                break;
            case 403:
                message = context.getString(R.string.err_token_expire);
                break;
            case 404:
                message = context.getString(R.string.err_security_signature);
                break;
            case 405:
                message = context.getString(R.string.err_db_submit);
                break;
            case 406:
                message = context.getString(R.string.err_check_entry);
                break;
            case 407:
                message = context.getString(R.string.err_save_image);
                break;
            case 408:
                message = context.getString(R.string.err_date_due);
                break;
            case 409:
                message = context.getString(R.string.err_request_invalid);
                break;
            case 410:
                message = context.getString(R.string.err_request_invalid);
                break;
            case 411:
                message = context.getString(R.string.err_geting_data);
                break;
            case 412:
                message = context.getString(R.string.err_detail_notfound);
                break;
            case 413:
                message = context.getString(R.string.err_date_return);
                break;
            case 414:
                message = context.getString(R.string.err_date_reminder);
                break;
            case 415:
                message = context.getString(R.string.err_user_blocked);
                break;
            default:
                message = context.getString(R.string.err_geting_data);
        }

        // The code is always prefixed, so 403 yields "403: " followed by the err_token_expire
        // text, and an unknown code such as 500 still shows its number.
        message = errorCode + ": " + message;
        return message;
    }

    /**
     * Only the exact string SecurityErrorSignature gets the signature text. Other messages that
     * start with SecurityError get the generic text, and any other message is returned unchanged.
     */
    public static String getServerErrorText(Context context , String message)
    {
        // Calling equals on the literal keeps a null message from throwing at this step.
        if (("SecurityErrorSignature").equals(message))
        {
            return context.getString(R.string.err_security_signature);
        } else {
            // The empty check runs before startsWith, so a null message gets the
            // generic text here.
            if (StringUtils.isEmptyOrNull(message) || message.startsWith("SecurityError"))
            {
                return context.getString(R.string.err_geting_data);
            } else {
                return message;
            }
        }
    }


}
