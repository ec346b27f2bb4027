/*
 * Shows the guest-mode notice before quests. Back only closes the dialog, while continue closes it
 * and opens QuestsActivity from the host, which must be an AbstractActivity. The dialog cannot be
 * cancelled, so one of the two buttons is the only way out.
 */
package com.evrobex.bibletrivia.dialogs;

import android.content.Context;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.activities.quest.QuestsActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.utils.Switch;

public class GuestQuestDisclaimerDialog extends AbstractDialog implements View.OnClickListener {

	private Context mCtx;

    public GuestQuestDisclaimerDialog(Context ctx){
		super(ctx);
		init(ctx);
	}

	private void init(Context ctx){
		
		mCtx = ctx;
		
		setCancelable(false);
		setContentView(R.layout.dialog_guest_quest_disclaimer);
		
		ViewHelper.text(this, R.id.dialogTitle, ctx.getString(R.string.lbl_guest_mode));
		
		ButtonHelper.init(this, R.id.btnBack, this);
		ButtonHelper.init(this, R.id.btnContinue, this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		AudioAdapter.getInstance().click();
		
		switch (v.getId()) {
		
		case R.id.btnBack:
			dismiss();
			break;
			
		case R.id.btnContinue:
			dismiss();
			new Switch().from((AbstractActivity) mCtx).to(QuestsActivity.class).go();
			break;
		}
		
	}

}
