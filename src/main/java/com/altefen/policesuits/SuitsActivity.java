/*
 * Shows the shared Constants.bitmap under a suit image, with a grid of the three suits below. A
 * tap on a grid cell puts that suit's drawable into the suit view. The tapped position indexes
 * suits, the same array the adapter is given, so position 1 gives suit_black.
 */
package com.altefen.policesuits;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.altefen.adapters.SuitsAdapter;
import com.altefen.util.Constants;

/**
 * Shows the edited photo from Constants.bitmap with the suit picked from the grid over it.
 */
public class SuitsActivity extends AppCompatActivity {

    private final int[] suits = {R.drawable.suit_navy, R.drawable.suit_black, R.drawable.suit_khaki};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suits);
        ((ImageView) findViewById(R.id.photo)).setImageBitmap(Constants.bitmap);
        final ImageView suit = findViewById(R.id.suit);
        GridView grid = findViewById(R.id.suits_grid);
        grid.setAdapter(new SuitsAdapter(this, suits));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                suit.setImageResource(suits[position]);
            }
        });
    }
}
