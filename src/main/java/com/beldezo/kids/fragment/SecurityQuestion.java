/*
 * Shows a full-screen dialog where a security question and answer are chosen. When the IS_ASK
 * argument is true, the entered pair must match the one stored in the JSON string passed under
 * BUNDLE. Otherwise the entry is accepted directly. proceedUser saves the pair in AppPreferences,
 * adds it to that JSON and posts it to the users endpoint. A reply message containing
 * "successfully" stores the parent PIN and moves to the matching dashboard, closing the activities
 * below it.
 */
package com.beldezo.kids.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beldezo.kids.R;
import com.beldezo.kids.activity.ChildDashboardActivity;
import com.beldezo.kids.activity.DashboardActivity;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.utl;
import com.rollbar.android.Rollbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SecurityQuestion extends DialogFragment {


    /**
     * Description text. In ask mode it is replaced with the verification notice.
     */
    TextView txt_desc_slide4;

    /**
     * Despite its name, this field holds the typed security answer.
     */
    AppCompatEditText txt_email_slide;

    Spinner spnr_question;

    /**
     * Spinner entries. The question's text itself, not its position, is what gets stored and
     * compared.
     */
    List<String> questions;
    public SecurityQuestion() {
        // Required empty public constructor
    }

    /**
     * Gives an empty Bundle, so IS_ASK reads false and BUNDLE is null unless the caller adds them.
     * The dialog then saves the pair locally but never posts it.
     */
    public static SecurityQuestion newInstance() {

        Bundle args = new Bundle();

        SecurityQuestion fragment = new SecurityQuestion();
        fragment.setArguments(args);
        return fragment;
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is non-null only while the fragment is shown as a dialog. The window animation
        // is set here, after the dialog exists.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; //style id
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Full-screen style without a title bar. It must be set in onCreate, before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_security_question, container, false);
        txt_email_slide = v.findViewById(R.id.txt_email_slide4);
        spnr_question = v.findViewById(R.id.spnr_question);
        txt_desc_slide4 = v.findViewById(R.id.txt_desc_slide4);

        questions = new ArrayList<>();
        questions.add("Who was your childhood hero?");
        questions.add("Which is your favorite movie?");
        questions.add("What is the name of first pet?");
        questions.add("What is your city of birth?");
        questions.add("What is your favorite book?");
        questions.add("What is your favorite song?");

        ArrayAdapter<String> questionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, questions);
        questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnr_question.setAdapter(questionAdapter);

        // getArguments must be non-null here; newInstance always supplies a Bundle.
        boolean isAsk = getArguments().getBoolean("IS_ASK");
        if(isAsk){
            txt_desc_slide4.setText("Verify the Security Question & Answer which was set in the first PARENT device which was connect to this app. \n\n" +
                    " NOTE : YOUR SECURITY QUESTION AND ANSWER WILL BE STORED AS SAME");
        }

        v.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAsk = getArguments().getBoolean("IS_ASK");
                final Bundle arguments = getArguments();
                if (isAsk){
                    // Compare the entered question and answer with the stored ones
                    String json = arguments.getString("BUNDLE");
                    // In ask mode with an empty BUNDLE string, the click does nothing.
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String storedQuestion = jsonObject.optString("securityQuestion");
                            String storedAnswer = jsonObject.optString("securityAnswer");
                            String enteredAnswer = txt_email_slide.getText().toString().trim();
                            String selectedQuestion = spnr_question.getSelectedItem().toString();

                            // If any of the four values is empty, the user sees the generic error
                            // and nothing is saved.
                            if (TextUtils.isEmpty(storedQuestion) || TextUtils.isEmpty(storedAnswer) || TextUtils.isEmpty(enteredAnswer) || TextUtils.isEmpty(selectedQuestion))
                            {
                                Toast.makeText(getContext(), getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Both checks ignore case, and the answer is trimmed. For example,
                                // stored "Rex" matches " rex " typed by the user.
                                if (storedQuestion.equalsIgnoreCase(selectedQuestion) && storedAnswer.equalsIgnoreCase(enteredAnswer)) {
                                    proceedUser(arguments);
                                } else {
                                    Toast.makeText(getContext(), "Can't verify your account, above inputs doesn't match.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            Toast.makeText(getContext(), getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Setup mode: no comparison, the entered pair is saved as the new one.
                    proceedUser(arguments);
                }
            }
        });
        return v;
    }

    /**
     * An empty answer returns without any message. The local save happens before the network call,
     * so the preferences keep the pair even if the post fails.
     */
    private void proceedUser(Bundle arguments){
        try {
            String answer = txt_email_slide.getText().toString().trim();
            if (!TextUtils.isEmpty(answer)) {
                AppPreferences.setSecurityQuestion(getActivity().getApplicationContext(), spnr_question.getSelectedItem().toString());
                AppPreferences.setSecurityAnswer(getActivity().getApplicationContext(), answer);
                if (arguments != null) {
                    String json = arguments.getString("BUNDLE");
                    if (!TextUtils.isEmpty(json)) {
                        // Adds the chosen pair to the caller's JSON, plus two flags sent as the
                        // string "1", and posts the result.
                        JSONObject jsonObject = new JSONObject(json);
                        jsonObject.put("securityQuestion", spnr_question.getSelectedItem().toString());
                        jsonObject.put("securityAnswer", answer);
                        jsonObject.put("isSecurityQuestionAdded", "1");
                        jsonObject.put("verifiedNewParent", "1");
                        addUserToServer(jsonObject);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }


    private void addUserToServer(final JSONObject jsonObject) {

        // Sends a critical-level event to the error-reporting client before each registration
        // attempt.
        Rollbar.instance().critical("Trying to register parent to database");
        AndroidNetworking.post("https://www.service.example/api/users").addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                FragmentActivity activity = getActivity();
                // The reply can arrive after the dialog is gone. In that case it is dropped,
                // because the code below needs a context.
                if (!SecurityQuestion.this.isAdded() || activity == null) {
                    return;
                }
                Log.e("RESPONSE", response.toString());
                responseProcess(response, jsonObject);
            }


            @Override
            public void onError(ANError anError) {
                FragmentActivity activity = getActivity();
                if (!isAdded() || activity == null) {
                    return;
                }
                try {
                    // Reading the error body is wrapped so that a failure while logging still
                    // leads to the toast below.
                    Log.e("RESPONSE", anError.getErrorBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void responseProcess(JSONObject response, JSONObject jsonObject) {
        try {
            String msg = response.optString("message");
            // optString returns "" for a missing key, so msg is never null. A message matching
            // neither branch leaves the dialog open with no feedback.
            if (msg.contains("not matched")) {
                utl.toast(getContext(), msg);
            } else if (!TextUtils.isEmpty(msg) && msg.contains("successfully")) {
                // The PIN is taken from the JSON that was sent, not from the server's reply.
                String parent_pin = jsonObject.optString("pin");
                AppPreferences.putStringValue(getContext(), "PARENT_PIN", parent_pin);
                openDashboard(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The flag is passed on to the dashboard as the IS_AFTER_CONTINUE_BTN extra.
     */
    private void openDashboard(boolean isAfterContinueBtn)
    {
        this.dismiss();
        Intent intent = null;
        // Parent devices go to DashboardActivity, all others to ChildDashboardActivity.
        if (AppPreferences.isParent(getActivity())) {
            intent = new Intent(getActivity(), DashboardActivity.class);
        } else {
            intent = new Intent(getActivity(), ChildDashboardActivity.class);
        }

        intent.putExtra("IS_AFTER_CONTINUE_BTN", isAfterContinueBtn);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // Records that a dashboard has been opened at least once.
        AppPreferences.putBooleanValue(getContext(), "IS_DASHBOARD_ONCE", true);
        // Finishes this activity and those below it in the same task, so Back does not return to
        // this setup flow.
        getActivity().finishAffinity();
    }

}
