package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands an e-mail to the phone's mail apps.
 */
public class EmailSender {

    public EmailSender() {
    }

    /**
     * Opens a chooser, titled with the name, of the apps that send mail to the address, with the
     * subject and text filled in.
     */
    public static void send(Context context, String name, String email, String subject, String text) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps. fromParts encodes the
        // address, so characters special in URIs stay intact.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, name));
    }
}
