/*
 * Collects a name, email, subject and message and sends them to the server as an Issue. onClick
 * validates the four fields and, if all pass, starts EmailTask. The task checks connectivity,
 * posts the Issue as JSON to /report/issue/ and returns a status string. onPostExecute turns that
 * string into a toast and clears the form only on "SENT". One non-cancelable progress dialog,
 * built in onCreate, stays up from the send tap until validation fails or the task finishes.
 */
package com.evrobex.bibletrivia.activities.common;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evrobex.bibletrivia.GameController;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractCoreActivity;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Issue;
import com.evrobex.bibletrivia.utils.ConnectionDetector;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportIssueActivity extends AbstractCoreActivity implements View.OnClickListener {

    private ProgressDialog mProgressDIalog;
    private EditText edtName;
    private EditText edtEmail;
    private EditText edtSubject;
    private EditText edtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue);

        mProgressDIalog = new ProgressDialog(ReportIssueActivity.this, R.style.MDProgressDialog);
        mProgressDIalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDIalog.setCancelable(false);
        mProgressDIalog.setMessage("Sending Message...");

        ViewHelper.text(this, R.id.lblPageHeading, getString(R.string.lbl_report_issue));

        ButtonHelper.init(this, R.id.btnCancelIssue, this);
        ButtonHelper.init(this, R.id.btnSendIssue, this);

        edtName = (EditText) findViewById(R.id.txtName);
        edtSubject = (EditText) findViewById(R.id.txtSubject);
        edtMessage = (EditText) findViewById(R.id.txtMessage);
        edtEmail = (EditText) findViewById(R.id.txtEmail);
    }

    @Override
    protected void onDestroy() {
        // Android reports a dialog still showing at destruction as a leaked window, so it is
        // dismissed before super.onDestroy. Nulling the field makes EmailTask's null checks skip
        // it if the task finishes later.
        if(mProgressDIalog != null){
            mProgressDIalog.dismiss();
            mProgressDIalog = null;
        }

        super.onDestroy();
    }

    //Checks for valid email
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public void reset(){
        // Called from EmailTask after a "SENT" reply, so a send that fails keeps what the user
        // typed.
        edtName.setText("");
        edtSubject.setText("");
        edtMessage.setText("");
        edtEmail.setText("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){

            case R.id.btnCancelIssue:
                this.finish();
                break;

            case R.id.btnSendIssue:

                // The dialog is shown before validation, so the failing branch below must dismiss
                // it; a valid form leaves it up for EmailTask.
                if(mProgressDIalog != null){
                    mProgressDIalog.show();
                }

                // Each failed check appends its own line, so one toast lists every problem.
                // Lengths count characters, not letters: the subject "Bug report" has 10
                // characters with its space and passes.
                String message = "";

                if (edtName.getText().length() < 2) {
                    message += "You must enter a name that contains 2 or more letters\n";
                }

                if (edtSubject.getText().length() < 10) {
                    message += "You must enter a subject that contains 10 or more letters.\n";
                }

                if (!isEmailValid(edtEmail.getText().toString())) {
                    message += "Please enter a valid email address.\n";
                }

                if (edtMessage.getText().length() < 10) {
                    message += "Please enter a message that contains 10 or more letters.\n";
                }

                // An empty message means all four checks passed.
                if (message.isEmpty()) {
                    Issue issue = new Issue();
                    issue.package_name = GameController.getInstance().getPackageName();
                    issue.name = edtName.getText().toString();
                    issue.email = edtEmail.getText().toString();
                    issue.subject = edtSubject.getText().toString();
                    issue.message = edtMessage.getText().toString();

                    new EmailTask(issue).execute();

                } else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                    if(mProgressDIalog != null){
                        mProgressDIalog.dismiss();
                    }
                }
                break;

            default:
                break;
        }
    }

    private class EmailTask extends AsyncTask<Void, Void, String> {

        private final Issue mIssue;
        private boolean bInternet;

        public EmailTask (Issue issue) {
            mIssue = issue;
        }

        @Override
        protected String doInBackground(Void... params) {

            // The result starts as "NO INTERNET" and becomes "ERROR" once a connection is found.
            // It stays "ERROR" only if the post throws; otherwise it is whatever the server
            // returned.
            String response = "NO INTERNET";

            bInternet = ConnectionDetector.getInstance().hasInternet();

            if (bInternet) {
                Gson gson = new Gson();
                String issueJson = gson.toJson(mIssue);

                response = "ERROR";
                try {
                    response = FCMHelper.post("/report/issue/", issueJson);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(mProgressDIalog != null){
                mProgressDIalog.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(mProgressDIalog != null){
                mProgressDIalog.dismiss();
            }

            // Any result other than "ERROR" or "SENT" keeps this connection message, including "NO
            // INTERNET" and any other server reply.
            String message = "To report an issue you must be connected to the internet.";

            if (result.equals("ERROR")){
                message = "An error has occurred trying to send your message.";
            }

            if(result.equals("SENT")){
                reset();
                message = "Your message has been successfully sent.";
            }

            Toast.makeText(ReportIssueActivity.this, message, Toast.LENGTH_LONG).show();
        }

        /**
         * Sleeps for delay milliseconds unless the task is cancelled; an interrupt only prints its
         * stack trace.
         */
        private void waitFor(int delay) {
            if(!isCancelled()) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
