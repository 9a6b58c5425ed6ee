/*
 * An Android screen for adding, editing or deleting one line item of a sales quotation, working on
 * two lists shared through static fields of CommonMethod. onCreate reads server credentials from
 * default preferences and the line key from the intent. setData then fills the form from the
 * matching line, while a background task fetches the screen title and the item catalogue that
 * feeds the autocomplete. The plus and minus buttons and the rate watcher keep item value equal to
 * quantity times rate. Save, delete and Back each reopen MainListActivity for the header key with
 * the static-list flag, then finish.
 */
package com.obtenia.solutionone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesQuotationDetailAddEditActivity extends AppCompatActivity {

	/**
	 * Widget fields are bound in findAllViews, which onCreate calls first, so every listener below
	 * can use them.
	 */
	TextView d_tvSalesItemCode, d_tvSalesItemName, d_tvQuantity, d_tvUOM, d_tvAction, d_tvRemark, d_tvRate, d_tvItemValue;
	EditText d_etSalesItemName, d_etQuantity, d_etUOM, d_etRemark, d_etSalesItemCode, d_etRate, d_etItemValue;
	ImageButton d_ibMinus, d_ibPlus;
	/**
	 * Server address and login, read from the default preferences keys "ip", "un" and "pw" and
	 * passed to the API call in the background task.
	 */
	public String ip, un, pw;
	SharedPreferences sp;
	Toolbar toolbar;
	TextView tvActionTitle;
	public String screenCode = "", key = "";
	public String Title = "";
	Context context = this;
	ArrayList<String> actionsArr = new ArrayList<>();
	ArrayAdapter<String> adapter;
	Button d_btnSave, d_btnDelete;
	/**
	 * Position in erpList_sqli of the line being edited, set by setData; it stays 0 when no line
	 * matches key.
	 */
	int index = 0;
	public Screen objScreen = new Screen();
	AutoCompleteTextView d_actSalesItemCodeName;

	/**
	 * onCreate assigns these the list objects held by CommonMethod, so every add, remove or field
	 * change below acts on the shared lists themselves.
	 */
	public ArrayList<SalesQuotationListItemsBean> erpList_sqli = new ArrayList<>();
	public ArrayList<ScreenData> erpList_Edit = new ArrayList<>();

	/**
	 * Working copy of the edited line, built by setData; save and delete treat an empty pk as a
	 * new line.
	 */
	SalesQuotationListItemsBean sqliBean;

    /**
     * Four parallel lists filled row by row in the same loop of the background task, so one index
     * selects a catalogue entry's code-name text, code, name and UOM together.
     */
    ArrayList<String> SalesItemCodeName_List = new ArrayList<>();
    ArrayList<String> SalesItemCode_List = new ArrayList<>();
    ArrayList<String> SalesItemname_List = new ArrayList<>();
    ArrayList<String> UOM_List = new ArrayList<>();

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_sales_quotation_detail_add_edit );
		findAllViews();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		ip = sp.getString("ip", "");
		un = sp.getString("un", "");
		pw = sp.getString("pw", "");
		screenCode = getIntent().getStringExtra("ScreenCode");
		key = getIntent().getStringExtra("key");
		// A missing extra becomes "", so the pk comparison in setData and the API call never
		// receive null.
		if (key == null) {
			key = "";
		}
		Title = getIntent().getStringExtra("key");

		// Both lists must be set before setData runs, since it searches erpList_sqli and reads the
		// header row of erpList_Edit.
		erpList_sqli = CommonMethod.erpList_Quotation_Bean_static;
		erpList_Edit = CommonMethod.erpList_static;

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		tvActionTitle = toolbar.findViewById(R.id.tvActionTitle);
		tvActionTitle.setText("Detail Add - Edit");

		actionsArr.add("Regret");
		actionsArr.add("Under Quotation Preparation");
		actionsArr.add("Under Discussion");

		d_ibMinus.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Item value is recomputed as quantity times rate, and an empty rate gives "0".
				// For example, quantity 3 and rate 12.5 step down to 2.0 and 25.0, since doubles
				// print with a decimal part. A quantity below one stays, so it never goes below zero.
				if ( quantity() >= 1 ) {
					double quantity = quantity();
					quantity = quantity - 1;
					d_etQuantity.setText( quantity+"");
					if ( !d_etRate.getText().toString().isEmpty() ) {
						double iv = quantity * Double.parseDouble( d_etRate.getText().toString() );
						d_etItemValue.setText( iv+"" );
					} else {
						d_etItemValue.setText( "0" );
					}
				}
			}
		});

		d_ibPlus.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Together this is quantity() >= 0, so a negative typed quantity is left alone;
				// for example 2 becomes 3.0 and, at rate 4, item value 12.0.
				if ( quantity() == 0 || quantity() > 0 ) {
					double quantity = quantity();
					quantity = quantity + 1;
					d_etQuantity.setText( quantity+"" );
					if ( !d_etRate.getText().toString().isEmpty() ) {
						double iv = quantity * Double.parseDouble( d_etRate.getText().toString() );
						d_etItemValue.setText( iv+"" );
					} else {
						d_etItemValue.setText( "0" );
					}
				}
			}
		});


		// The task runs asynchronously, so setData fills the form at once without waiting. The
		// autocomplete gets its adapter only when the task finishes.
		new salesQuotationListItemTask(context).execute();

		setData();

		d_actSalesItemCodeName.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
				adapter = new ArrayAdapter<String>(SalesQuotationDetailAddEditActivity.this , android.R.layout.simple_spinner_dropdown_item, SalesItemname_List );

				// The chosen entry's text is looked up in SalesItemCodeName_List, and that index
				// is used in the other three parallel lists.
				int itemIndex = SalesItemCodeName_List.indexOf( d_actSalesItemCodeName.getText().toString() );

				d_etSalesItemCode.setText( SalesItemCode_List.get( itemIndex ));
				d_etSalesItemName.setText( SalesItemname_List.get( itemIndex ) );
				d_etUOM.setText( UOM_List.get( itemIndex ) );
				// The search box is cleared once code, name and UOM are copied into their own
				// fields.
				d_actSalesItemCodeName.setText( "" );
			}
		});

		d_etRate.addTextChangedListener( new TextWatcher() {
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {

			}

			@Override
			public void afterTextChanged( Editable s ) {
				try {
					// An empty or non-numeric quantity throws here and is caught, so item value
					// keeps its old text. Quantity 4 with rate "2.5" gives "10.0"; clearing the
					// rate gives "0.0".
					double qty = Double.parseDouble( d_etQuantity.getText().toString() );
					if ( ! s.toString().equals("") ) {
						double rate = Double.parseDouble( String.valueOf( s ) );
						double iv = qty * rate;
						d_etItemValue.setText( iv+"" );
					} else {
						double rate = 0.0;
						double iv = qty * rate;
						d_etItemValue.setText( iv+"" );
					}
				} catch ( NumberFormatException e ) {
					e.printStackTrace();
				}
			}
		});

		// A new line has nothing to remove yet, so Delete is hidden.
		if ( sqliBean.pk.isEmpty() ) d_btnDelete.setVisibility( View.GONE );

		d_btnSave.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Saving needs a code, a name and a quantity above zero. Otherwise the else branch
				// explains why.
				if ( ! ( d_etSalesItemCode.getText().toString().isEmpty() ) && !( d_etSalesItemName.getText().toString().isEmpty() )
						&& quantity() > 0 ) {

					if ( sqliBean.pk.isEmpty() ) {
						// New-line path: any existing line with the same code, compared exactly,
						// blocks the add.
						boolean isExistingCode = false;
						if ( erpList_sqli.size() > 0 ) {
							for ( int i = 0; i < erpList_sqli.size(); i++ ) {
								if ( erpList_sqli.get( i ).SalesItemCode.equals( d_etSalesItemCode.getText().toString() ) ) {
									isExistingCode = true;
								}
							}
						}
						if ( isExistingCode == false ) {
							// The display row mirrors the line: key and d1 hold the code, d2 the
							// name, d3 is empty, d4 the quantity text and d5 the UOM. ref is
							// copied from the header row at index 0. Appending to both lists keeps
							// erpList_Edit exactly one entry ahead of erpList_sqli.
							ScreenData sData = new ScreenData();
							sData.key = d_etSalesItemCode.getText().toString();
							sData.ref = erpList_Edit.get( 0 ).ref;
							sData.d1 = d_etSalesItemCode.getText().toString();
							sData.d2 = d_etSalesItemName.getText().toString();
							sData.d3 = "";
							sData.d4 = d_etQuantity.getText().toString();
							sData.d5  = d_etUOM.getText().toString();
							erpList_Edit.add(sData);
							SalesQuotationListItemsBean sqli = new SalesQuotationListItemsBean();
							sqli.keyItemLists = erpList_Edit.get(0).key;
							// The code becomes the line's pk, matching the display row's key,
							// which is what later edits and deletes search for.
							sqli.pk = d_etSalesItemCode.getText().toString();
							sqli.SalesItemCode = d_etSalesItemCode.getText().toString();
							sqli.SalesItemName = d_etSalesItemName.getText().toString();
							sqli.Category = sqliBean.Category;
							sqli.Quantity = quantity();
							sqli.UOM = d_etUOM.getText().toString();
							sqli.Rate = d_etRate.getText().toString();
							sqli.ItemValue = d_etItemValue.getText().toString();
							sqli.Remark = d_etRemark.getText().toString();
							erpList_sqli.add( sqli );
							// Writing the references back keeps the static fields pointing at the
							// lists MainListActivity will read.
							CommonMethod.erpList_static = erpList_Edit;
							CommonMethod.erpList_Quotation_Bean_static = erpList_sqli;
							startActivity( new Intent( SalesQuotationDetailAddEditActivity.this, MainListActivity.class )
									.putExtra("key", sqliBean.keyItemLists )
									.putExtra("ScreenCode", "s11_q" )
									.putExtra("isStaticList", "YES" ) );
							finish();
						} else {
							CommonMethod.makeToast(context, "Item already exist in list");
						}
					} else {
						// Edit path. isExistingCode ends true only when the list is non-empty and
						// the entered code is in the catalogue. found and isOtherLine tell whether
						// that code sits on this line's index or on another line.
						boolean isExistingCode = false, found = false, isOtherLine = false;

						if ( erpList_sqli.size() > 0 ) {
							for ( int i = 0; i < erpList_sqli.size(); i++ ) {
								// The catalogue check repeats on each pass, so a code missing from
								// the catalogue sets no flag and leads to the "Already exist."
								// toast.
								if ( SalesItemCode_List.contains( d_etSalesItemCode.getText().toString() ) ) {
									// Lines match on the whole code, so an entered code "A1" does not
									// match a line holding "A12".
									if ( erpList_sqli.get( i).SalesItemCode.equals( d_etSalesItemCode.getText().toString() ) ) {
										isExistingCode = true;
										if ( index == i ) {
											found = true;
										} else {
											isOtherLine = true;
										}
									} else {
										// Any other line also sets isExistingCode, so that flag
										// depends only on the catalogue check above.
										isExistingCode = true;
									}
								}
							}
						}

						// Taken together this is isExistingCode && (found ||
						// !isOtherLine). The save goes ahead when the code is in the item
						// catalogue and it sits on the edited line's own position or on no other
						// line.
						if ( ( isExistingCode == true && found == true ) || (  isExistingCode == true && isOtherLine == false ) || ( isExistingCode == true && found == false && isOtherLine == false ) ) {
							// erpList_Edit starts with a header entry, so line i maps to erpList_sqli[i - 1]
							for( int i = 1; i < erpList_Edit.size(); i++ ) {
								// The row is found by the unchanged pk, so a line keeps its key
								// even when its code is edited.
								if ( erpList_Edit.get(i).key.equals( sqliBean.pk ) ) {
									erpList_Edit.get( i ).d1 = d_etSalesItemCode.getText().toString();
									erpList_Edit.get( i ).d2 = d_etSalesItemName.getText().toString();
									erpList_Edit.get( i ).d3 = sqliBean.Category;
									erpList_Edit.get( i ).d4 = d_etQuantity.getText().toString();
									erpList_Edit.get( i ).d5 = d_etUOM.getText().toString();

									// Index i - 1 relies on the one-entry offset between the two
									// lists; the bean is updated in place, field by field.
									erpList_sqli.get( i - 1 ).keyItemLists = sqliBean.keyItemLists;
									erpList_sqli.get( i - 1 ).pk = sqliBean.pk;
									erpList_sqli.get( i - 1 ).SalesItemCode = d_etSalesItemCode.getText().toString();
									erpList_sqli.get( i - 1 ).SalesItemName = d_etSalesItemName.getText().toString();
									erpList_sqli.get( i - 1 ).Category = sqliBean.Category;
									erpList_sqli.get( i - 1 ).Quantity = quantity();
									erpList_sqli.get( i - 1 ).UOM = d_etUOM.getText().toString();
									erpList_sqli.get( i - 1 ).Rate = d_etRate.getText().toString();
									erpList_sqli.get( i - 1 ).ItemValue = d_etItemValue.getText().toString();
									erpList_sqli.get( i - 1 ).Remark = d_etRemark.getText().toString();
									CommonMethod.erpList_static = erpList_Edit;
									CommonMethod.erpList_Quotation_Bean_static = erpList_sqli;
									startActivity( new Intent( SalesQuotationDetailAddEditActivity.this, MainListActivity.class )
											.putExtra("key", sqliBean.keyItemLists )
											.putExtra("ScreenCode", "s11_q" )
											.putExtra("isStaticList", "YES" ) );
									finish();
								}
							}
						} else {
							CommonMethod.makeToast(context, "Already exist.");
						}
					}
				} else {
					// Both fields empty gives "Select Line Item First.", and a quantity of zero or
					// less gives the zero message. With only one of code or name empty and a
					// positive quantity, no toast is shown.
					if ( d_etSalesItemCode.getText().toString().isEmpty() && d_etSalesItemName.getText().toString().isEmpty() ) {
						CommonMethod.makeToast(context, "Select Line Item First.");
					} else if ( quantity() == 0 || quantity() < 0 ) {
						CommonMethod.makeToast(context, "Can not save with 0 (zero) quantity.");
					}
				}
			}
		});

		d_btnDelete.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SalesQuotationDetailAddEditActivity.this.context);
				builder.setTitle(R.string.app_name);
				builder.setMessage("Do you want to delete this line item?");
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The search starts at 1 to skip the header row; a line is matched by its
						// display key equal to the edited pk.
						for ( int i = 1; i < erpList_Edit.size(); i++) {
							if ( erpList_Edit.get( i ).key.equals( sqliBean.pk ) ) {
								// Removing index i from erpList_Edit and i - 1 from erpList_sqli
								// keeps the two lists offset by one.
								erpList_Edit.remove( i );
								erpList_sqli.remove( i - 1 );
								CommonMethod.erpList_static = erpList_Edit;
								CommonMethod.erpList_Quotation_Bean_static = erpList_sqli;
								startActivity( new Intent( SalesQuotationDetailAddEditActivity.this, MainListActivity.class )
										.putExtra("key", sqliBean.keyItemLists )
										.putExtra("ScreenCode", "s11_q" )
										.putExtra("isStaticList", "YES" ) );
								finish();
							}
						}
						// Dismissing still runs when no row matched, so the dialog closes and the
						// screen stays open.
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

	}

	/**
	 * The quantity in the field. An empty field, or one that is not a number yet such as a lone
	 * ".", counts as 0.
	 */
	private double quantity() {
		try {
			return Double.parseDouble( d_etQuantity.getText().toString() );
		} catch ( NumberFormatException e ) {
			return 0;
		}
	}

	/**
	 * Each field is bound by id from the layout set in onCreate; this must run after
	 * setContentView and before any listener is attached.
	 */
	private void findAllViews() {
		d_etSalesItemName = findViewById( R.id.d_etSalesItemName );
		d_etQuantity = findViewById( R.id.d_etQuantity );
		d_etUOM = findViewById( R.id.d_etUOM );
		d_etRemark = findViewById( R.id.d_etRemark );
		d_etSalesItemCode = findViewById( R.id.d_etSalesItemCode );
		d_etRate = findViewById( R.id.d_etRate );
		d_etItemValue = findViewById( R.id.d_etItemValue );
		d_actSalesItemCodeName = findViewById( R.id.d_actSalesItemCodeName );
		d_btnSave = findViewById( R.id.d_btnSave );
		d_btnDelete = findViewById( R.id.d_btnDelete );
		d_ibPlus = findViewById( R.id.ibPlus );
		d_ibMinus = findViewById( R.id.ibMinus );
	}

	/**
	 * Copies the line whose pk equals key into sqliBean and records its position in index. The
	 * loop does not stop early, so with duplicate pks the last match wins. With no match, sqliBean
	 * keeps the bean's defaults but for the header key.
	 */
	private void setData() {
		sqliBean = new SalesQuotationListItemsBean();
		// A new line belongs to the header of the list's first row, which save and Back return to.
		if ( erpList_Edit.size() > 0 ) sqliBean.keyItemLists = erpList_Edit.get( 0 ).key;
		for ( int i = 0; i < erpList_sqli.size(); i++ ) {
			if ( erpList_sqli.get( i ).pk.equals( key ) ) {
				index = i;
				sqliBean.pk = erpList_sqli.get( i ).pk;
				sqliBean.keyItemLists = erpList_sqli.get( i ).keyItemLists;
				sqliBean.SalesItemCode = erpList_sqli.get( i ).SalesItemCode;
				sqliBean.SalesItemName = erpList_sqli.get( i ).SalesItemName;
				sqliBean.Category = erpList_sqli.get( i ).Category;
				sqliBean.Quantity = erpList_sqli.get( i ).Quantity;
				sqliBean.UOM = erpList_sqli.get( i ).UOM;
				sqliBean.Action = erpList_sqli.get( i ).Action;
				sqliBean.Remark = erpList_sqli.get( i ).Remark;
				sqliBean.Rate = erpList_sqli.get( i ).Rate;
				sqliBean.ItemValue = erpList_sqli.get( i ).ItemValue;

				d_etSalesItemName.setText( sqliBean.SalesItemName );
				d_etQuantity.setText( sqliBean.Quantity +"" );
				d_etUOM.setText( sqliBean.UOM );
				d_etRemark.setText( sqliBean.Remark );
				d_etSalesItemCode.setText( sqliBean.SalesItemCode );
				d_actSalesItemCodeName.setText( sqliBean.SalesItemCode + "-" + sqliBean.SalesItemName );
				d_etRate.setText( sqliBean.Rate );
				d_etItemValue.setText( sqliBean.ItemValue );
			}
		}
	}

	/**
	 * super runs first, then the list screen is reopened for the line's header key, the same
	 * extras used by save and delete.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity( new Intent( this, MainListActivity.class )
				.putExtra("key", sqliBean.keyItemLists )
				.putExtra("ScreenCode", "s11_q" )
				.putExtra("isStaticList", "YES" ) );
		finish();
	}

	/**
	 * Makes one API call off the main thread, fills objScreen and the four catalogue lists, then
	 * updates the title and autocomplete on the main thread.
	 */
	class salesQuotationListItemTask extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		Context context;

		public salesQuotationListItemTask( Context ctx ) {
			this.context = ctx;
		}

		@Override
		protected String doInBackground( String... strings ) {
			// Asks for the "getscreen3" data for this screen code and line key, using the stored
			// credentials.
			String result = CommonMethod.getMobileAPIData( ip, "getscreen3", un, pw, screenCode, key, context );
			try {
				JSONObject jsonObject = new JSONObject( result );
				// Only a response code of "1" fills anything. Any exception, such as a missing
				// field, is printed and the result still returned, so the lists keep whatever was
				// added before it.
				if ( jsonObject.getString("responsecode").equals("1") ) {
					JSONArray screenArray = jsonObject.getJSONArray("screen");
					// The screen details are read only when exactly one screen entry is present.
					if ( screenArray.length() == 1 ) {
						JSONObject jo = screenArray.getJSONObject( 0 );
						objScreen.ScreenID = jo.getString("ScreenID");
						objScreen.ScreenCode = jo.getString("ScreenCode");
						objScreen.Title = jo.getString("Title");
						objScreen.Filter = jo.getString("Filter");
						objScreen.ItemHeight = jo.getString("ItemHeight");
						objScreen.ItemDesign = jo.getString("ItemDesign");
						objScreen.Approval = jo.getString("Approval");
					}
					JSONArray jsonArray = jsonObject.getJSONArray("Table");
					for ( int i = 0; i < jsonArray.length(); i++ ) {
						JSONObject jo = jsonArray.getJSONObject( i );

						SalesItemCodeName_List.add( jo.getString( "SalesItemCodeName" ) );
						SalesItemCode_List.add( jo.getString( "SalesItemCode" ) );
						SalesItemname_List.add( jo.getString( "SalesItemname" ) );
						UOM_List.add( jo.getString( "SUoM" ) );
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled and stays up until onPostExecute dismisses it.
			pd = new ProgressDialog(context);
			pd.setMessage("Please wait.");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd != null)
				pd.dismiss();

			// The toolbar title set in onCreate is replaced with the title returned by the server.
			Title = objScreen.Title;
			tvActionTitle.setText( Title );

			// The autocomplete suggests from the code-name list, shown with the custom wrapping
			// row layout.
			adapter = new ArrayAdapter<String>( context, R.layout.custom_auto_wrap_textview, R.id.item, SalesItemCodeName_List );
			d_actSalesItemCodeName.setAdapter( adapter );
		}
	}

}
