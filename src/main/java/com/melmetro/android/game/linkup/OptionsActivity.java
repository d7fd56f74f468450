package com.melmetro.android.game.linkup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Options screen started from the main menu: the game mode spinner stores the chosen position as
 * the game mode, and the clear-score button resets the saved game state.
 */
public class OptionsActivity extends Activity {
	private LinkupConfig mConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		mConfig = new LinkupConfig(this);

		// Spinner positions follow R.array.game_mode, which matches the GAME_MODE_ values.
		Spinner spinner = (Spinner) findViewById(R.id.game_modes_spinner);
		spinner.setSelection(mConfig.getGameMode());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mConfig.setGameMode(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(R.id.clear_score_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showClearScoreDialog();
			}
		});
	}

	private void showClearScoreDialog() {
		Dialog dialog = new AlertDialog.Builder(this).setIcon(
				android.R.drawable.ic_dialog_alert).setTitle(
						R.string.app_name).setMessage(R.string.clear_score_message).setPositiveButton(
								android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										mConfig.resetGameState();
									}
								}).setNeutralButton(android.R.string.no,
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								}).setCancelable(false).create();
		dialog.show();
	}
}
