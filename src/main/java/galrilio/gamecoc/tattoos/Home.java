/*
 * Reads the tattoo catalog from a JSON asset into a shared static list, shows each entry's title
 * in a list, and starts Detail with the tapped row's index. The titles are added in catalog order,
 * so the index in EXTRA_position is also the entry's index in inform.
 */
package galrilio.gamecoc.tattoos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import galrilio.gamecoc.R;
import galrilio.gamecoc.utilities.ConnectivityReceiver;
import galrilio.gamecoc.utilities.GetSet;

// The start: lists the tattoos of the catalog, a tap opens Detail on that tattoo
public class Home extends AppCompatActivity {
    /**
     * Public and static so that other screens can reach the catalog; each onCreate replaces it
     * with a freshly parsed list.
     */
    public static ArrayList<GetSet> inform = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // the network's state at the start, before any connectivity change arrives
        new ConnectivityReceiver().onReceive(this, getIntent());
        inform = readCatalog();
        ArrayList<String> titles = new ArrayList<>();
        for (GetSet tattoo : inform) {
            titles.add(tattoo.getTitle());
        }
        ListView lv_tattoos = (ListView) findViewById(R.id.lv_tattoos);
        lv_tattoos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        lv_tattoos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Home.this, Detail.class);
                intent.putExtra("EXTRA_position", position);
                startActivity(intent);
            }
        });
    }

    // assets/catalog.json: [{"title", "main_img", "step_imgs": [...]}, ...]
    private ArrayList<GetSet> readCatalog() {
        ArrayList<GetSet> tattoos = new ArrayList<>();
        try (InputStream in = getAssets().open("catalog.json")) {
            // One buffer of available() bytes filled by a single read; the JSON is parsed from
            // whatever that read returned.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            JSONArray catalog = new JSONArray(new String(bytes, "UTF-8"));
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject tattoo = catalog.getJSONObject(i);
                // Each entry needs step_imgs, title and main_img; a missing key throws
                // JSONException and stops the parse at that entry.
                JSONArray steps = tattoo.getJSONArray("step_imgs");
                String[] step_imgs = new String[steps.length()];
                for (int j = 0; j < steps.length(); j++) {
                    step_imgs[j] = steps.getString(j);
                }
                tattoos.add(new GetSet(tattoo.getString("title"), tattoo.getString("main_img"), step_imgs));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return tattoos;
    }
}
