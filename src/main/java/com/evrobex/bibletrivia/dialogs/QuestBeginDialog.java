/*
 * Introduces the current place of the selected quest before its quiz starts. It looks up the quest
 * in GameConstants.quests using GameConstants.quest, loads its QuestGame, and shows that game's
 * current place name and description. Continue finishes the host and opens QuestQuizActivity; back
 * finishes the host and opens QuestActivity.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.activities.quest.QuestActivity;
import com.evrobex.bibletrivia.activities.quest.QuestQuizActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Quest;
import com.evrobex.bibletrivia.models.QuestGame;
import com.evrobex.bibletrivia.utils.Switch;

public class QuestBeginDialog extends AbstractDialog implements View.OnClickListener {

	private Context mCtx;
	private Quest mQuest;

    public QuestBeginDialog(Context ctx){
		super(ctx);
		init(ctx);
	}

	private void init(Context ctx){
		
		mCtx = ctx;
		
		setCancelable(false);
		setContentView(R.layout.dialog_quest_begin);
		
		// GameConstants.quest must already refer to an entry in GameConstants.quests, because the
		// result goes straight into loadQuestGame and its current place is read at once.
		mQuest = GameConstants.quests.get( GameConstants.quest );
		QuestGame current_quest = QuestGame.loadQuestGame(mQuest);
		
		ViewHelper.text(this, R.id.dialogTitle, current_quest.current_place.name);
		ViewHelper.text(this, R.id.placeDescription, current_quest.current_place.description);
		
		ButtonHelper.init(this, R.id.btnBack, this);
		ButtonHelper.init(this, R.id.btnContinue, this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		AudioAdapter.getInstance().click();
		
		switch (v.getId()) {
		
		case R.id.btnContinue:
			dismiss();
			((AbstractActivity) mCtx).finish();
			new Switch().from((AbstractActivity) mCtx).to(QuestQuizActivity.class).go();
			break;
		case R.id.btnBack:
			dismiss();
			((AbstractActivity) mCtx).finish();
			new Switch().from((AbstractActivity) mCtx).to(QuestActivity.class).go();
			break;
		}
		
	}


}
