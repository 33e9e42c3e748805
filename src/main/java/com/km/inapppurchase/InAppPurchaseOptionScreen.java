/*
 * Paywall activity that offers the lifetime product and the free-trial subscription, then returns
 * the user's choice to the caller instead of buying anything itself. onCreate builds the views
 * with lifetime preselected and connects a BillingClient. Billing setup triggers the detail query
 * that caches prices, after which the price texts are refreshed on the UI thread. A three-second
 * countdown keeps the close button hidden and blocks back navigation until it runs out. Continue
 * and restore finish with RESULT_OK and a "purcaseType" extra; row taps only change the selection.
 */
package com.km.inapppurchase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.km.textoverphoto.R;

import java.util.List;

public class InAppPurchaseOptionScreen extends AppCompatActivity implements PurchasesUpdatedListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	
	/**
	 * Seconds left before the screen may be closed; startCountdown and onBackPressed both test it
	 * against 0.
	 */
	int countdown = 3;
	private TextView counterText;
	private ImageView closeImage;
	private BillingClient billingClient;
    /**
     * Created with the activity on the main thread, so its delayed runnables run on the UI thread
     * and may touch views.
     */
    private Handler handler = new Handler();

	private RadioButton lifetimeButton,
                        freeTrialButton;

	private View freeTrialRow,lifetimeRow;

	private TextView infoText;

    private TextView privacyText,termsText,cancelText;



    /**
     * The detail callback may arrive off the UI thread, so the view update is posted with
     * runOnUiThread.
     */
    private void queryProductDetails() {
        BillingHelper.queryInAppDetails(billingClient, this, new DetailsCallback() {
            @Override
            public void onDone() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        updatePriceTexts();
                    }
                });
            }
        });
    }

    /**
     * Each tick reposts itself one second later while countdown is positive. Starting from 3 it
     * shows 2, then 1, and at 0 it hides the counter and shows the close icon, about three seconds
     * after onCreate.
     */
    private void startCountdown() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                countdown--;
                counterText.setText(countdown + "");
                if (countdown <= 0) {
                    counterText.setVisibility(View.GONE);
                    closeImage.setVisibility(View.VISIBLE);
                } else {
                    startCountdown();
                }
            }
        }, 1000);
    }

    /**
     * Fills the price texts through getStoredPrice, which returns the freshly cached price or the
     * bundled fallback. A product missing from the query response therefore still shows a fallback
     * price.
     */
    private void updatePriceTexts() {

        TextView lifetimePriceText = (TextView)findViewById(R.id.txt_one_time);
        TextView freeTrialPriceText = (TextView)findViewById(R.id.txt_free_trial);

        lifetimePriceText.setText( BillingHelper.getStoredPrice(this,"textoverphoto.onetime02"));

        String str =getString(R.string.iap_price_free_trail);

        freeTrialPriceText.setText(String.format(str, BillingHelper.getStoredPrice(InAppPurchaseOptionScreen.this, "textoverphoto.subsription.onetime01")));

        // Lets the long info text scroll inside its own view.
        infoText.setMovementMethod(new ScrollingMovementMethod());

        // The info text starts with the lifetime description, matching the default selection from
        // onCreate.
        infoText.setText( String.format(getString(R.string.lifetime_subscription_info),BillingHelper.getStoredPrice(this,"textoverphoto.onetime02")));


    }

    /**
     * The activity itself receives purchase updates. The detail query is started from
     * onBillingSetupFinished whatever its result code, and a disconnect is not retried.
     */
    public void connectBilling()
    {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener( this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {


                    queryProductDetails();

            }
            @Override
            public void onBillingServiceDisconnected() {}
        });

    }



    @Override
    public void onBackPressed() {

        // Back does nothing until the countdown has reached 0; the toolbar home button goes
        // through the same check.
        if (countdown <= 0) {

            super.onBackPressed();
        }
    }


    /**
     * Returns the selected option. If neither button is checked, nothing happens.
     */
    public void onClickContinue(View v)
    {
        if(freeTrialButton.isChecked())
        {
            finishWithFreeTrial();

        }
        else if(lifetimeButton.isChecked())
        {

            finishWithLifetimePurchase();
        }
    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_app_purchases);

        lifetimeButton = (RadioButton)findViewById(R.id.radio_button_lifetime_purchase);
        freeTrialButton = (RadioButton)findViewById(R.id.radio_button_free_trial);

        // Lifetime starts selected, but row highlighting happens only through
        // onRadioButtonClicked, on the first tap.
        lifetimeButton.setChecked(true);

        infoText = (TextView)findViewById(R.id.tv_subscription_info);
        closeImage = (ImageView) findViewById(R.id.image_view_close);

        counterText = (TextView) findViewById(R.id.text_view_counter);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

       freeTrialRow = findViewById(R.id.rl_free_trial);

       lifetimeRow = findViewById(R.id.rl_lifetime_purchase);

       // Tapping a row checks its button and runs the same handler as a direct button tap, so rows
       // and buttons behave alike.
       freeTrialRow.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               freeTrialButton.setChecked(true);
               onRadioButtonClicked(freeTrialButton);
           }
       });

       lifetimeRow.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               lifetimeButton.setChecked(true);
               onRadioButtonClicked(lifetimeButton);

           }
       });


        // Billing connects before the countdown starts, and both complete asynchronously.
        connectBilling();
        startCountdown();


        privacyText = (TextView)findViewById(R.id.txt_privacy);
        termsText = (TextView)findViewById(R.id.txt_terms);
        cancelText = (TextView)findViewById(R.id.txt_cancel_subscription);
        // The privacy, cancel-subscription and terms texts each open their page in a browser via
        // ACTION_VIEW.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.vendor.example/privacy1android.html"));
                startActivity(intent);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid"));
                startActivity(intent);
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.vendor.example/iosterms.html"));
                startActivity(intent);
            }
        });

    }



    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }
    public void onHomeAsUp(View v) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Restore does not query purchases here; it hands "restore_click" back for the caller to act
     * on.
     */
    public void onPurchaseRestore(View v)
    {

        Intent data = new Intent();
        data.putExtra("purcaseType","restore_click");
        setResult(Activity.RESULT_OK, data);
        finish();



    }


    /**
     * Each branch checks its own button and unchecks the other, keeping the pair exclusive. It
     * also highlights the chosen row and switches the info text to that option's description and
     * stored price.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_button_lifetime_purchase:
                if (checked) {
                    lifetimeButton.setChecked(true);
                    freeTrialButton.setChecked(false);
                    lifetimeRow.setBackgroundColor(Color.parseColor("#ebebeb"));
                    freeTrialRow.setBackgroundColor(getResources().getColor(R.color.white));

                    if(infoText!=null)
                    {
                        infoText.setText( String.format(getString(R.string.lifetime_subscription_info),BillingHelper.getStoredPrice(this,"textoverphoto.onetime02")));
                    }
                }
                // lifetime
                break;
            case R.id.radio_button_free_trial:
                if (checked) {
                    lifetimeButton.setChecked(false);
                    freeTrialButton.setChecked(true);
                    freeTrialRow.setBackgroundColor(Color.parseColor("#ebebeb"));
                    lifetimeRow.setBackgroundColor(getResources().getColor(R.color.white));

                    if(infoText!=null)
                    {
                        infoText.setText( String.format(getString(R.string.week_subscription_info),BillingHelper.getStoredPrice(this,"textoverphoto.subsription.onetime01")));
                    }
                }
                break;
        }
    }


    public void finishWithFreeTrial()
    {
        Intent data = new Intent();
        data.putExtra("purcaseType","textoverphoto.subsription.onetime01");
        setResult(Activity.RESULT_OK, data);
        finish();
    }


    /**
     * The lifetime choice returns the one-time product ID, the same one InAppQueryListener treats
     * as a purchase once it is owned.
     */
    public void finishWithLifetimePurchase()
    {
        Intent data = new Intent();
        data.putExtra("purcaseType","textoverphoto.onetime02");
        setResult(Activity.RESULT_OK, data);
        finish();
    }





}
