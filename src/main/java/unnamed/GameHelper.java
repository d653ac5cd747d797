/*
 * Opens store pages through AppActivity.instance, so both methods need a running AppActivity. rate
 * passes the app's package name to AppActivity.openStoreUri; moreGames views the URI from the
 * more_games_uri string resource in a new task.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.games.SkaterBoyLegend.AppActivity;
import com.games.SkaterBoyLegend.R;

public class GameHelper {
    public static void rate() {
        AppActivity.openStoreUri(AppActivity.instance.getPackageName());
    }

    public static void moreGames() {
        Uri uri = Uri.parse(AppActivity.instance.getString(R.string.more_games_uri));
        AppActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
