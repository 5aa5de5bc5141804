/*
 * Runs the start screen. onCreate asks through MarshMallowPermission only for the network
 * permissions not yet held. It then binds the recent, saved and group buttons through one helper,
 * so all three build their intents the same way and differ only in the list type they pass.
 */
package ixvetor.statussaverwhatscan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ixvetor.statussaverwhatscan.utility.MarshMallowPermission;

/**
 * The launcher: asks for the network permissions the ads use, and opens GroupListActivity with the
 * "vt" extra of the chosen list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(this);
        // The two checks are independent, so with neither permission held two requests go out,
        // internet first and network state second; MainActivityTest sees the second as the last
        // request.
        if (!marshMallowPermission.checkPermissionForInternet()) {
            marshMallowPermission.requestPermissionForInternet();
        }
        if (!marshMallowPermission.checkPermissionForNetworkState()) {
            marshMallowPermission.requestPermissionForNetworkState();
        }

        openListOnClick(R.id.btnrecent, "recent");
        openListOnClick(R.id.btnsaved, "saved");
        openListOnClick(R.id.btngroups, "group");
    }

    /**
     * listType is final so the anonymous listener can capture it; each button gets its own
     * listener holding its own value.
     */
    private void openListOnClick(int buttonId, final String listType) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, GroupListActivity.class);
                // The value picks which list GroupListActivity shows; MainActivityTest expects
                // exactly "recent", "saved" and "group".
                intent.putExtra("vt", listType);
                startActivity(intent);
            }
        });
    }
}
