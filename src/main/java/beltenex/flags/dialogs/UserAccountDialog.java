/*
 * Asks for a username in a styled dialog and stores it through the app-wide UserAccountManager. A
 * button click reads the text field and runs validateUsername, which shows a Toast for the first
 * rule that fails. The dialog is stored to and dismissed only when every rule passes, so an
 * invalid entry leaves it open for another try.
 */
package beltenex.flags.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.utils.UserAccountManager;

public class UserAccountDialog extends Dialog {

    /**
     * Only ASCII letters and digits pass; spaces, punctuation and accented letters are rejected.
     */
    private static final String ALLOWED_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
    /**
     * Compared with String.length(), which counts UTF-16 units rather than visible characters.
     */
    private static final int MAX_CHARACTERS = 30;
    private final Context context;
    private EditText usernameView;
    private UserAccountManager userAccountManager;

    /**
     * On invalid input nothing is stored and the dialog stays open, with the Toast raised inside
     * validateUsername as the only feedback.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String username = usernameView.getText().toString();

            if (validateUsername(username)) {
                userAccountManager.setUser(username);
                dismiss();
            }
        }
    };

    public UserAccountDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;

        userAccountManager = WCApp.getUserAccountManager();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogContent = layoutInflater.inflate(R.layout.dialog_user_account, null);

        Button actionBtn = (Button) dialogContent.findViewById(R.id.user_account_dialog_action_btn);
        actionBtn.setOnClickListener(onClickListener);

        usernameView = (EditText) dialogContent.findViewById(R.id.user_account_dialog_username);

        setContentView(dialogContent);
    }

    /**
     * Checks run in order (empty, too long, bad character), and only the first failure is
     * reported. For example, "" gets account_enter_name, a 31-character name gets
     * account_too_many_characters, and "ab c" gets account_username_requirement at the space.
     */
    private boolean validateUsername(String username) {
        String message = null;
        boolean isValid = false;

        if (TextUtils.isEmpty(username)) {
            message = getContext().getString(R.string.account_enter_name);
        } else if (username.length() > MAX_CHARACTERS) {
            message = getContext().getString(R.string.account_too_many_characters);
        } else {
            // Each character is tested as a one-character string against ALLOWED_CHARACTERS, and
            // the loop stops at the first one that is not found.
            for (int i = 0; i < username.length(); i++) {
                if (!ALLOWED_CHARACTERS.contains(String.valueOf(username.charAt(i)))) {
                    message = getContext().getString(R.string.account_username_requirement);
                    break;
                }
            }
        }

        if (message != null) {
            // The Toast uses the context passed to the constructor, while the messages above are
            // read through the dialog's getContext().
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }

}
