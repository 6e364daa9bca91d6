/*
 * Shows a modal dialog that collects people by DNI and an optional name, and hands the collected
 * list to a listener on accept. Each entry is a BeanGeneric whose value map holds KEY_DNI and
 * KEY_NOMBRES. ioResultado is the single list behind both the rows on screen and the result.
 * show() builds the views and draws the starting entries, so addViewItem only works after it.
 * showDialog can block its caller in a nested message loop until endDialog signals that a button
 * closed the dialog.
 */
package com.fenlero.driver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.SieMultiDexApplication;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.SDToast;

public class AlertDialogUserDispatched extends AlertDialog{

    /**
     * Result codes stored by endDialog and returned by showDialog. CANCEL is also the default,
     * since an unset int field is 0.
     */
    public static final int CANCEL = 0;
    public static final int ACCEPTED = 1;
    /**
     * Keys of each entry's value map, read by addViewItem, removeViewItem and verifyExistDni.
     */
    public static String KEY_DNI="KEY_DNI";
    public static String KEY_NOMBRES="KEY_NOMBRES";

    private Button btnAccept;
    private Button btnCancel;
    private Handler ioHandler;
    private int iiDialogResult;
    private ImageButton btnAdd;
    private LinearLayout containerUser;
    private EditText edtNombres;
    private EditText edtDni;
    /**
     * Starts as an empty list, but the constructor swaps in the caller's list when one is given.
     * Additions and removals then change the caller's list directly, even if the dialog is
     * cancelled.
     */
    private List<BeanGeneric> ioResultado=new ArrayList<>();
    private IAlerDialogUserDispatched listener;

    public AlertDialogUserDispatched(
            Context context,
            ConfiguracionLib.EnumTypeDialog aeTypeDialog,
            IAlerDialogUserDispatched listener,
            List<BeanGeneric> loResultado
    ) {
        super(context);
        this.listener=listener;
        // A fully transparent window background, so only the layout's own drawing shows.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        // Window features must be requested before any content is set, which is why this happens
        // in the constructor rather than in show().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(colorDrawable);
        if(loResultado!=null)
            ioResultado=loResultado;
    }

    @Override
    public void show() {
        super.show();

        setContentView(R.layout.dialog_user_dispatched);

        // Back and outside touches cannot close the dialog, so only the accept and cancel buttons
        // end it.
        setCancelable(false);
        // Allow the soft keyboard to show for the dialog's inputs
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        ImageView lcoImageView = (ImageView) findViewById(R.id.dlgconfirmation_icon);
        TextView lcoTexto = (TextView)findViewById(R.id.dlgconfirmation_txvtitulo);

        btnAccept = (Button) findViewById(R.id.dlgconfirmation_buttonaccept);
        btnCancel = (Button) findViewById(R.id.dlgconfirmation_buttoncancel);
        btnAdd = (ImageButton) findViewById(R.id.dialog_user_dispatched_add);
        containerUser=(LinearLayout)findViewById(R.id.dialog_user_dispatched_container);
        edtNombres=(EditText)findViewById(R.id.dialog_user_dispatched_nombre);
        edtDni=(EditText)findViewById(R.id.dialog_user_dispatched_dni);

        // The title is the app name. The application context must be a SieMultiDexApplication, or
        // this cast throws.
        lcoTexto.setText(((SieMultiDexApplication)getContext().getApplicationContext()).getNameApp());


        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the listener receives the same live
                // list, including every entry added or removed meanwhile.
                endDialog(ACCEPTED);
                if(listener!=null)
                {
                    listener.sendResultDialog(ioResultado);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDialog(CANCEL);
            }
        });

        // The GO506 client uses 9-character DNIs. This caps typing at 9, matching maxDNI.
        if(Client.isGO506(ApplicationClass.getContext())){
            edtDni.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(getClass().getSimpleName(),"Agregando vista");
                // The trimmed length must equal maxDNI exactly. Example: "12345678" is accepted
                // outside GO506, but "1234567 " trims to 7 characters and gets the length toast.
                if(edtDni.getText().toString().trim().length()==maxDNI()){
                    if(!verifyExistDni(edtDni.getText().toString())){
                        BeanGeneric loItem=new BeanGeneric();
                        HashMap<String, String> values=new HashMap<>();
                        values.put(KEY_DNI, edtDni.getText().toString().trim());
                        values.put(KEY_NOMBRES, edtNombres.getText().toString().trim());
                        loItem.setValues(values);
                        addViewItem(loItem);
                        edtDni.setText("");
                        edtNombres.setText("");
                        // Inputs are cleared and focus returns to the DNI field so the next person
                        // can be typed straight away.
                        edtDni.requestFocus();
                    }else{
                        SDToast.showToastCustom(getContext(), getContext().getString(R.string.dialog_user_dispatched_message_dni_exist));
                    }

                }else{
                    SDToast.showToastCustom(getContext(), getContext().getString(R.string.dialog_user_dispatched_message_dni_length));
                }
            }
        });
        // Draws any entries passed to the constructor. addViewItem does not add them to the list
        // again, because they are already contained.
        for (BeanGeneric loItem:ioResultado)
        {
            addViewItem(loItem);
        }


    }

    /**
     * Inflates one row and tags both the row and its remove button with the entry, so removal can
     * find the matching view. Both map keys must be present, since the name is trimmed and the DNI
     * is shown. An empty name hides the name section. The entry joins ioResultado only if the list
     * does not already contain an equal one.
     */
    public void addViewItem(final BeanGeneric loItem){
        View loLayout= getLayoutInflater().inflate(R.layout.dialog_user_dispatched_item,null);
        loLayout.setTag(loItem);
        containerUser.addView(loLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((TextView)loLayout.findViewById(R.id.dialog_user_dispatched_item_item_dni)).setText(loItem.getValues().get(KEY_DNI));
        if(loItem.getValues().get(KEY_NOMBRES).trim().length()==0){
            ((LinearLayout)loLayout.findViewById(R.id.dialog_user_dispatched_item_item_ly_nombres)).setVisibility(View.GONE);
        }else{
            ((TextView)loLayout.findViewById(R.id.dialog_user_dispatched_item_item_nombres)).setText(loItem.getValues().get(KEY_NOMBRES));
        }

        final ImageButton btnRemove=(ImageButton)loLayout.findViewById(R.id.dialog_user_dispatched_item_item_remove);
        btnRemove.setTag(loItem);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(getClass().getSimpleName(),"Eliminando");
                // The list removes by equals, while removeViewItem matches rows by identity of the
                // tag.
                ioResultado.remove(btnRemove.getTag());
                removeViewItem((BeanGeneric)btnRemove.getTag());
            }
        });
        if(!ioResultado.contains(loItem))
            ioResultado.add(loItem);
    }

    /**
     * The context must be an Activity, or the cast throws.
     */
    public void setOwner(Context activityContext){
        setOwnerActivity((Activity) activityContext);
    }

    /**
     * Blocks the caller by running Looper.loop() on the current thread's looper. The Handler
     * created here belongs to that looper, so the message that endDialog sends is handled inside
     * this nested loop. There the handler throws, and the exception unwinds out of loop() into the
     * catch below. Only then is the stored result returned.
     */
    public int showDialog() {
        Log.v("AlertDialogYesNo", "<showDialog>");
        ioHandler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                Looper.getMainLooper().quit();
                throw new RuntimeException();
            }
        };

        try{
            Looper.getMainLooper();
            Looper.loop();
        }
        catch(RuntimeException e2){
        }

        return iiDialogResult;
    }

    /**
     * Stores the result and dismisses. The message is sent only when showDialog created a handler,
     * so plain show() users are just dismissed.
     */
    public void endDialog(int result) {
        Log.v(this.getClass().getSimpleName(), "endDialog: (" + result + ")");
        iiDialogResult = result;
        dismiss();
        if (ioHandler != null) {
            ioHandler.sendMessage(ioHandler.obtainMessage());
        }
    }

    public void removeViewItem(BeanGeneric loItem){
        for (int count=0;count<containerUser.getChildCount();count++){
            View view=containerUser.getChildAt(count);
            BeanGeneric nItem=(BeanGeneric)view.getTag();
            Log.e(getClass().getSimpleName(),"S D: "+nItem.getValues().get(KEY_DNI)+" - N: "+nItem.getValues().get(KEY_NOMBRES));
            Log.e(getClass().getSimpleName(),"C D: "+loItem.getValues().get(KEY_DNI)+" - N: "+loItem.getValues().get(KEY_NOMBRES));

            // Rows are matched by identity, the same object that addViewItem set as the tag, not
            // by equal content.
            if(view.getTag()==loItem){
                Log.e(getClass().getSimpleName(),"Found :3");
                containerUser.removeView(view);
            }
        }
    }

    /**
     * A linear, case-insensitive scan of the current entries that stops at the first matching DNI.
     * An empty list gives false.
     */
    public boolean verifyExistDni(String dni){
        Log.e(getClass().getSimpleName(),"Verificando dni :3");
        for (BeanGeneric item:ioResultado) {
            Log.e(getClass().getSimpleName(),"C d:"+item.getValues().get(KEY_DNI)+" - "+dni);
            if(item.getValues().get(KEY_DNI).equalsIgnoreCase(dni)){
                return true;
            }
        }
        return false;
    }

    private int maxDNI(){
        // 9 characters for GO506 and 8 for every other client. Used for the exact length check
        // when adding.
        return Client.isGO506(ApplicationClass.getContext())?9:8;
    }

    public interface IAlerDialogUserDispatched{
        /**
         * Called only on accept, with the dialog's live list.
         */
        void sendResultDialog(List<BeanGeneric> ioResultado);
    }

}
