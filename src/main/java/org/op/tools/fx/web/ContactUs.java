/*
 * Asks the user for a contact message in a dialog and posts it, with the application log appended,
 * to the URL stored under "urlcontactus". Name and email are prefilled from options 69 and 70,
 * which are overwritten only after the server returns a response. Invalid input or a failed send
 * shows an error and reopens the form with the entries kept, through a recursive call. A cancelled
 * dialog ends the flow.
 */
package org.op.tools.fx.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.stage.Stage;

import org.apache.http.client.methods.HttpPost;
import org.op.tools.app.JavaApplication;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.fx.FxDialogs;
import org.op.tools.fx.dialogs.InputDescriptor;
import org.op.tools.logging.Logger;
import org.op.tools.misc.StringTools;
import org.op.tools.web.HttpRequestHelper;
import org.op.tools.web.WebTools;

public class ContactUs {

    public void contact(Stage parent) {

        String lastName = "";
        Object oLastName = AppOptionsStore.getInstance().getOption(69);
        // String.valueOf turns a missing option into "null", so both an absent option and a stored
        // text "null" in any case leave the field empty.
        if (!String.valueOf(oLastName).equalsIgnoreCase("null")) {
            lastName = (String) oLastName;
        }
        String lastEmail = "";
        Object oLastEmail = AppOptionsStore.getInstance().getOption(70);
        if (!String.valueOf(oLastEmail).equalsIgnoreCase("null")) {
            lastEmail = (String) oLastEmail;
        }

        sendContactMessage(parent, lastName, lastEmail, "", "");

    }


    private void sendContactMessage(Stage parent, String name, String email, String subject, String message) {

        final String FIELD_NAME = JavaApplication.getLabel("cmsgname");
        final String FIELD_EMAIL = JavaApplication.getLabel("cmsgmail");
        final String FIELD_SUBJECT = JavaApplication.getLabel("cmsgsubj");
        final String FIELD_MESSAGE = JavaApplication.getLabel("cmsgmsg");
        final String FIELD_LOG = "AppLog";

        List<InputDescriptor> fields = new ArrayList<>();
        fields.add(new InputDescriptor(0, FIELD_NAME, false, name, true));
        fields.add(new InputDescriptor(1, FIELD_EMAIL, false, email, true));
        fields.add(new InputDescriptor(2, FIELD_SUBJECT, false, subject, true));
        fields.add(new InputDescriptor(3, FIELD_MESSAGE, true, message, true));
        // The log field is refilled from the Logger on every call, so any edits the user made to
        // it are lost when the form comes back after an error.
        fields.add(new InputDescriptor(4, FIELD_LOG, true, Logger.getLogger().getFullMessage(), true));

        // The results are keyed by the field labels, so all five labels must differ for each entry
        // to be read back.
        HashMap<String, String> input = FxDialogs.input(parent, JavaApplication.getLabel("cmsg"), fields);
        if (input != null) {

            message = input.get(FIELD_MESSAGE);
            name = input.get(FIELD_NAME);
            email = StringTools.toAsciiString(input.get(FIELD_EMAIL));
            subject = input.get(FIELD_SUBJECT);

            // invalid inputs, ask again
            if (message.length() == 0 || name.length() == 0 || !WebTools.isValidEmailAddress(email)) {
                // Only an empty name or message fails this check, so a name of spaces passes. The
                // email is checked after StringTools.toAsciiString, so the reopened form shows the
                // converted address.
                FxDialogs.error(null, JavaApplication.getLabel("cmsgerrt"), JavaApplication.getLabel("cmsgerrm"));
                sendContactMessage(parent, name, email, subject, message);
                return;
            }

            // build message with log and avoid "Data" keyword
            String msg = message + "\n\nAPPLOG:\n" + input.get(FIELD_LOG);
            // The replacement is case-sensitive, so "Data: 5" becomes "D_TA: 5" while "data:"
            // stays. Both strings have the same length, so the truncation below cuts at the same
            // place.
            msg = msg.replace("Data:", "D_TA:");

            // send request
            String url = JavaApplication.getApp().getString("urlcontactus");

            HttpRequestHelper request = new HttpRequestHelper();
            HttpPost post = (HttpPost) request.GetRequest(url, true);

            HashMap<String, String> params = new HashMap<>();
            params.put("name", StringTools.truncate(name, 255));
            params.put("email", StringTools.truncate(email, 255));
            params.put("subject", StringTools.truncate(subject, 255));

            // limit the message to 900000 chars
            params.put("msg", StringTools.truncate(msg, 900000));

            // check token expected by the server
            params.put("check", "CHECK_TOKEN_PLACEHOLDER");

            request.setPostParams(post, params);
            String response = request.executeRequest(request.getClient(), post);
            // not sent: nothing is saved, and the form comes back with the entries
            if (response == null) {
                FxDialogs.error(parent, JavaApplication.getLabel("cerr"), JavaApplication.getLabel("cmsgfailm"));
                sendContactMessage(parent, name, email, subject, message);
                return;
            }

            // save new name and email, overwrite old ones
            AppOptionsStore.getInstance().setOption(69, name);
            AppOptionsStore.getInstance().setOption(70, email);

            // inform the user.
            FxDialogs.info(parent, JavaApplication.getLabel("cmsgsentt"), JavaApplication.getLabel("cmsgsentm1") + StringTools.BR + JavaApplication.getLabel("cmsgsentm2"));
        }
    }

}
