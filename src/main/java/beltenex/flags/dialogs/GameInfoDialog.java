/*
 * Shows an info dialog built from the dialog_game_info layout and styled with CustomDialog. Its
 * close button dismisses the dialog through the listener held in a field.
 */
package beltenex.flags.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import beltenex.flags.R;

public class GameInfoDialog extends Dialog {

    /**
     * Field initializers run after super() and before the rest of the constructor body, so this
     * listener already exists when the close button is wired up below.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameInfoDialog.this.dismiss();
        }
    };

    public GameInfoDialog(Context context, GameType gameType) {
        super(context, R.style.CustomDialog);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogContent = layoutInflater.inflate(R.layout.dialog_game_info, null);

        Button actionBtn = (Button) dialogContent.findViewById(R.id.dialog_game_info_close_btn);
        actionBtn.setOnClickListener(onClickListener);

        setContentView(dialogContent);
    }


    public enum GameType {
        NORMAL, CHALLENGE;
    }

}
