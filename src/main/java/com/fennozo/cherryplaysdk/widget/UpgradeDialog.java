/*
 * Title-less dialog shown over a host activity with two image buttons: one closes the dialog and
 * finishes the activity, the other starts a Facebook login that asks for read permissions. The
 * layout and both button IDs are looked up by resource name when the dialog is created, so the app
 * must package resources with exactly those names. The constructor, onCreate and both click
 * handlers each catch exceptions and log them with the class tag instead of throwing.
 */
package com.fennozo.cherryplaysdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.fennozo.cherryplaysdk.utils.LogPrinter;
import com.fennozo.cherryplaysdk.utils.MResource;
import com.facebook.login.LoginManager;

import java.util.Arrays;

public class UpgradeDialog extends Dialog
{
    private static final String TAG = UpgradeDialog.class.getSimpleName();

    /**
     * The host activity is kept because both click handlers need it: one finishes it, and the
     * other passes it to the login call.
     */
    private Activity mActivity = null;
    private ImageButton ibClose = null;
    private ImageButton ibLoginByFacebook = null;

    public UpgradeDialog(Activity activity){
        super(activity);
        try
        {
            mActivity = activity;
            setTitle(null);
        }
        catch (Exception e)
        {
            LogPrinter.error(TAG, e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            // This is requested after super.onCreate but before setContentView, the point at which
            // a window feature can still be applied.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(MResource.getIdByName(mActivity.getApplicationContext(), "layout", "com_fennozo_cherryplaysdk_upgraddialog_layout"));
            ibClose = (ImageButton) findViewById(MResource.getIdByName(mActivity.getApplicationContext(), "id", "ibClose"));
            ibLoginByFacebook = (ImageButton) findViewById(MResource.getIdByName(mActivity.getApplicationContext(), "id", "ibLoginByFacebook"));

            // If findViewById returns null for either button, this call throws; the catch only
            // logs it, and the buttons are left without click handlers.
            ibClose.setOnClickListener(ibCloseOnClick);
            ibLoginByFacebook.setOnClickListener(ibLoginByFacebookOnClick);
        }
        catch (Exception e)
        {
            LogPrinter.error(TAG, e.toString());
        }
    }

    private View.OnClickListener ibCloseOnClick = new View.OnClickListener()
    {
        public void onClick(final View v)
        {
            try
            {
                // The dialog is dismissed first, so its window is gone before the host activity
                // finishes.
                dismiss();
                mActivity.finish();
            }
            catch(Exception e)
            {
                LogPrinter.error(TAG, e.toString());
            }
        }
    };

    private View.OnClickListener ibLoginByFacebookOnClick = new View.OnClickListener()
    {
        public void onClick(final View v)
        {
            try
            {
                // The login flow starts from the host activity and requests four read permissions:
                // public profile, email, friends and custom friend lists.
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email", "user_friends", "read_custom_friendlists"));
            }
            catch(Exception e)
            {
                LogPrinter.error(TAG, e.toString());
            }
        }
    };
}
