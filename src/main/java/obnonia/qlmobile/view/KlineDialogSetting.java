/*
 * Shows a settings dialog where the user edits the integer parameters of chart indicators (moving
 * averages, volume, MACD, KDJ and others), using up to six rows that each hold a label and a
 * NumberPicker. show(which) fills the rows from a label table and from the live arrays held in
 * QLMobile, then opens an AlertDialog. Set copies the picker values into those QLMobile arrays in
 * place, rewrites setting.ini, notifies the ChangeKlineSetting listener and closes the dialog.
 * Reset loads only the default values into the pickers. The first instance created in the process
 * loads setting.ini back into the QLMobile arrays.
 */
package obnonia.qlmobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/**
 * Acts as the listener for every picker, so that any change to a value makes the greyed buttons
 * usable again.
 */
public class KlineDialogSetting implements NumberPicker.SetPickerDialogListener {
	/**
	 * These three codes are the states that setButtonStation understands.
	 */
	private final int iSETSTATE = 0;
	private final int iRESETSTATE = 1;
	private final int iNONESET = 2;
	/**
	 * show prefixes this title with the group name from setTitleArray.
	 */
	private String title = new String("参数设置");

	/**
	 * The file lives under FILE_PATH and holds one line per group, made of the group index
	 * followed by its values, for example "3 12 26 9".
	 */
	private static final String SETFILE_NAME = "setting.ini";

	/**
	 * These group ids index setTitleArray and the label, default and user arrays, and each one is
	 * the first number on its line in setting.ini.
	 */
	public static final int mKLINE = 0;// k线图参数

	public static final int mVOL = 1;// 成交量的参数

	public ChangeKlineSetting changeKlineSetting;

	public static final int mAMT = 2;// 成交额的参数

	public static final int mMACD = 3;// MACD

	public static final int mKDJ = 4;// KDJ

	public static final int mRSI = 5;// RSI

	public static final int mBIAS = 6;// BIAS

	public static final int mCCI = 7;// CCI

	public static final int mBOLL = 8;// BOLL

	public static final int mASI = 9;// ASI

	public static final int mWR = 10;// WR

	public static final int mCCL = 11; // CCL

	/**
	 * The table has 11 entries, for indices 0 to 10, so show uses the bare title for mCCL (11),
	 * and saveIntoFile writes exactly 11 lines.
	 */
	private static final String[] setTitleArray = { "均线 ", "VOL ", "AMT ",
			"MACD ", "KDJ ", "RSI ", "BIAS ", "CCI ", "BOLL ", "ASI", "WR" };

	/**
	 * Because this flag is static, only the first instance in the process reads setting.ini, and
	 * later instances reuse whatever the QLMobile arrays already hold.
	 */
	private static boolean  ISREADFILE = false;

	// k线图的参数
	private static final String[] KLINE = { "平均线1", "平均线2", "平均线3",
			"平均线4", "平均线5", "平均线6" };
	// vol的参数
	private static final String[] VOL = { "平均线1", "平均线2", "平均线3", "平均线4" };
	private static final String[] AMT = { "平均线1", "平均线2", "平均线3", "平均线4" };
	// MACD的参数
	private static final String[] MACD = { "MACD_FAST", "MACD_SLOW", "MACD-DIF" };
	// KDJ的参数
	private static final String[] KDJ = { "N", "M1", "M2" };
	// RSI的参数
	private static final String[] RSI = { "RSI-1", "RSI-2" };
	// BIAS的参数
	private static final String[] BIAS = { "N", "M" };
	// CCI的参数
	private static final String[] CCI = { "N" };
	// BOLL的参数
	private static final String[] BOLL = { "BOLL" };
	// ASI的参数
	private static final String[] ASI = { "ASI" };
	// WR的参数
	private static final String[] WR = { "WR", "WR" };
	
	private static final String[] CCL={"持仓量","持仓量"};
	/**
	 * Returns the row labels for a group, or null for mCCL and for unknown ids, and a null result
	 * makes show skip filling the rows.
	 */
	private String[] getTypeName(int which) {
		String[] str = null;
		switch (which) {
		case mKLINE:
			str = KLINE;
			break;
		case mVOL:
			str = VOL;
			break;
		case mAMT:
			str = AMT;
			break;
		case mMACD:
			str = MACD;
			break;
		case mKDJ:
			str = KDJ;
			break;
		case mRSI:
			str = RSI;
			break;
		case mBIAS:
			str = BIAS;
			break;
		case mCCI:
			str = CCI;
			break;
		case mBOLL:
			str = BOLL;
			break;
		case mASI:
			str = ASI;
			break;
		case mWR:
			str = WR;
		default:
			break;
		}
		return str;
	}

	/**
	 * These are the factory defaults, and their lengths set how many rows each group uses; the
	 * leading zero in 05 makes it an octal literal, whose value is still 5.
	 */
	public static final int[] iKLINE = { 05, 10, 20, 60, 120, 250 };

	public static final int[] iVOL = { 05, 10, 20, 60 };
	public static final int[] iAMT = { 05, 10, 20, 60 };

	public static final int[] iMACD = { 12, 26, 9, };

	public static final int[] iKDJ = { 9, 3, 3 };

	public static final int[] iRSI = { 6, 12 };

	public static final int[] iBIAS = { 6, 6 };

	public static final int[] iCCI = { 14 };

	public static final int[] iBOLL = { 20 };

	public static final int[] iASI = { 6 };

	public static final int[] iWR = { 10, 6 };
	public static final int[] iCCL={};
	
	/**
	 * initBaseSetting points these arrays at the defaults, while the dialog itself reads and
	 * writes the arrays in QLMobile.
	 */
	public static int[] userKLINE = { 05, 10, 20, 60, 120, 250 };
	public static int[] userVOL = { 05, 10, 20, 60 };
	public static int[] userAMT = { 05, 10, 20, 60 };
	public static int[] userMACD = { 12, 26, 9, };
	public static int[] userKDJ = { 9, 3, 3 };
	public static int[] userRSI = { 6, 12 };
	public static int[] userBIAS = { 6, 6 };
	public static int[] userCCI = { 14 };
	public static int[] userBOLL = { 20 };
	public static int[] userASI = { 6 };
	public static int[] userWR = { 10, 6 };
	public static int[] userCCL={};
	
	/**
	 * Only the pickers change here, so the stored settings stay as they are until Set is pressed;
	 * data must hold no more than six values, one for each picker.
	 */
	private void setData(int[] data) {
		int len = data.length;
		for (int i = 0; i < len; i++) {

			numpicker[i].changeCurrent(data[i]);
		}
	}

	/**
	 * Called by Reset to put the factory values into the pickers; for mCCL the array is empty, so
	 * nothing changes.
	 */
	public void setDefault(int which) {
		switch (which) {
		case mKLINE:
			setData(iKLINE);
			break;
		case mVOL:
			setData(iVOL);
			break;
		case mAMT:
			QLMobile.userAMT = iAMT;
			setData(iAMT);
			break;
		case mMACD:
			setData(iMACD);
			break;
		case mKDJ:
			setData(iKDJ);
			break;
		case mRSI:
			setData(iRSI);
			break;
		case mBIAS:
			setData(iBIAS);
			break;
		case mCCI:
			setData(iCCI);
			break;
		case mBOLL:
			setData(iBOLL);
			break;
		case mASI:
			setData(iASI);
			break;
		case mWR:
			setData(iWR);
			break;
		case mCCL:
			setData(iCCL);
			break;
		default:
			break;
		}
	}

	private Context mContext;

	private LayoutInflater inflater;

	private View view;

	private AlertDialog settingDialog;

	private LinearLayout linearLayout[];

	private Button bSet, bReset, bCancel;

	private TextView textview[];

	private NumberPicker numpicker[];

	/**
	 * This is the app's private data directory, built from the package name, for example
	 * "/data/data/<package>/".
	 */
	private String FILE_PATH = null;

	/**
	 * Inflates the layout once, and every dialog opened by show reuses that same view.
	 */
	public KlineDialogSetting(Context context) {
		mContext = context;
		FILE_PATH = "/data/data/" + mContext.getPackageName() + "/";
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.kline_dialog_setting, null);
		init();
		
		if(!ISREADFILE){
			this.readfromFile();
			ISREADFILE = true;
		}
	}

	/**
	 * The dialog has a fixed six rows, which is why no group may have more than six values.
	 */
	private void init() {
		LinearLayout layouttemp[] = {
				(LinearLayout) view.findViewById(R.id.pickerlayout1),
				(LinearLayout) view.findViewById(R.id.pickerlayout2),
				(LinearLayout) view.findViewById(R.id.pickerlayout3),
				(LinearLayout) view.findViewById(R.id.pickerlayout4),
				(LinearLayout) view.findViewById(R.id.pickerlayout5),
				(LinearLayout) view.findViewById(R.id.pickerlayout6) };
		TextView Texttemp[] = {
				(TextView) view.findViewById(R.id.text1),
				(TextView) view.findViewById(R.id.text2),
				(TextView) view.findViewById(R.id.text3),
				(TextView) view.findViewById(R.id.text4),
				(TextView) view.findViewById(R.id.text5),
				(TextView) view.findViewById(R.id.text6) };
		NumberPicker numPicker[] = {
				(NumberPicker) view.findViewById(R.id.numpicker1),
				(NumberPicker) view.findViewById(R.id.numpicker2),
				(NumberPicker) view.findViewById(R.id.numpicker3),
				(NumberPicker) view.findViewById(R.id.numpicker4),
				(NumberPicker) view.findViewById(R.id.numpicker5),
				(NumberPicker) view.findViewById(R.id.numpicker6) };
		for (int i = 0; i < numPicker.length; i++) {
			// Registers this object so that changes in a picker reach onPickerChangeListener.
			numPicker[i].setPDListener = this;
		}
		linearLayout = layouttemp;
		textview = Texttemp;
		numpicker = numPicker;
		bSet = (Button) view.findViewById(R.id.bset);
		bReset = (Button) view.findViewById(R.id.breset);
		bCancel = (Button) view.findViewById(R.id.bcancel);
	}

	/**
	 * Shows the first name.length rows and fills in each label and value; data must be at least as
	 * long as name, and rows after those keep the visibility they already had.
	 */
	private void set(String[] name, int[] data) {
		int len = name.length;
		for (int i = 0; i < len; i++) {
			linearLayout[i].setVisibility(View.VISIBLE);
			textview[i].setText(name[i]);
			numpicker[i].changeCurrent(data[i]);
		}
	}

	public interface ChangeKlineSetting {
		public void onChangeKlineSetting();
	}

	/**
	 * Returns the live array from QLMobile, not a copy, so writes made through it by
	 * changeSettingValue and initSetting are seen by every holder; the result is null for mCCL.
	 */
	private int[] getSettingVaule(int which) {
		int[] temp = null;
		switch (which) {
		case mKLINE:
			temp = QLMobile.userKLINE;
			break;
		case mVOL:
			temp = QLMobile.userVOL;
			break;
		case mAMT:
			temp = QLMobile.userAMT;
			break;
		case mMACD:
			temp = QLMobile.userMACD;
			break;
		case mKDJ:
			temp = QLMobile.userKDJ;
			break;
		case mRSI:
			temp = QLMobile.userRSI;
			break;
		case mBIAS:
			temp = QLMobile.userBIAS;
			break;
		case mCCI:
			temp = QLMobile.userCCI;
			break;
		case mBOLL:
			temp = QLMobile.userBOLL;
			break;
		case mASI:
			temp = QLMobile.userASI;
			break;
		case mWR:
			temp = QLMobile.userWR;
			break;
		default:
			break;
		}
		return temp;
	}

	/**
	 * All of these getters hand out the same shared arrays, so callers see values saved later
	 * without fetching them again.
	 */
	public int[] getKlineSettingVaule() {
		return getSettingVaule(mKLINE);
	}

	public int[] getVolSettingVaule() {
		return getSettingVaule(mVOL);
	}

	public int[] getAmtSettingVaule() {
		return getSettingVaule(mAMT);
	}

	public int[] getMacdSettingVaule() {
		return getSettingVaule(mMACD);
	}

	public int[] getKdjSettingVaule() {
		return getSettingVaule(mKDJ);
	}

	public int[] getRsiSettingVaule() {
		return getSettingVaule(mRSI);
	}

	public int[] getBiasSettingVaule() {
		return getSettingVaule(mBIAS);
	}

	public int[] getCciSettingVaule() {
		return getSettingVaule(mCCI);
	}

	public int[] getBollSettingVaule() {
		return getSettingVaule(mBOLL);
	}

	public int[] getASISettingVaule() {
		return getSettingVaule(mASI);
	}

	public int[] getWRSettingVaule() {
		return getSettingVaule(mWR);
	}

	/**
	 * The order is: store the values, write the file, grey Set, notify the listener, then dismiss;
	 * setChangeKlineSetting must have been called before this, because the listener is called
	 * without a null check.
	 */
	class onCLSet implements View.OnClickListener {

		private int type = mKLINE;

		public onCLSet(int which) {
			type = which;
		}

		public void onClick(View v) {
			changeSettingValue(type);
			saveIntoFile(type);
			setButtonStation(iSETSTATE);
			changeKlineSetting.onChangeKlineSetting();
			settingDialog.dismiss();
			settingDialog = null;
		}
	}

	/**
	 * Only the picker values change here; the stored arrays and the file stay as they are unless
	 * Set follows.
	 */
	class onCLReset implements View.OnClickListener {

		private int type = mKLINE;

		public onCLReset(int which) {
			type = which;
		}

		public void onClick(View v) {
			setDefault(type);
			setButtonStation(iRESETSTATE);
		}

	}

	/**
	 * Discards any edits in the pickers, because nothing is copied back into the stored arrays.
	 */
	class onCLCancel implements View.OnClickListener {

		public onCLCancel() {
		}

		public void onClick(View v) {
			settingDialog.dismiss();
			settingDialog = null;
		}

	}

	/**
	 * The click listeners are bound again on every call so that Set and Reset act on the group
	 * that is shown now.
	 */
	public void show(int which) {
		title = (which < setTitleArray.length) ? setTitleArray[which] + title
				: title;
		bSet.setOnClickListener(new onCLSet(which));
		bReset.setOnClickListener(new onCLReset(which));
		bCancel.setOnClickListener(new onCLCancel());
		setButtonStation(iNONESET);
		// For groups with no labels or no stored array, the dialog opens with the rows left as
		// they were.
		if (getTypeName(which) != null && getSettingVaule(which) != null) {
			set(this.getTypeName(which), getSettingVaule(which));
			setButtonStation(iNONESET);
			view.refreshDrawableState();
		}
		// A new AlertDialog is built each time, and the click handlers clear this reference again
		// on dismiss.
		settingDialog = new AlertDialog.Builder(mContext).setTitle(title)
				.setIcon(R.drawable.settings).setView(view).create();
		settingDialog.show();
	}

	/**
	 * Copies the value of picker i into slot i of the shared array, in place, for as many slots as
	 * the group has.
	 */
	private void changeSettingValue(int which) {
		int[] temp = getSettingVaule(which);
		int len = temp.length;
		for (int i = 0; i < len; i++) {
			temp[i] = numpicker[i].getCurrent();
		}

	}

	/**
	 * Builds the values as text, each preceded by a space; MACD {12,26,9} gives " 12 26 9", which
	 * saveIntoFile writes after the index as "3 12 26 9".
	 */
	private String getSettingbyString(int which) {
		int[] tem = getSettingVaule(which);
		String temp = new String();
		for (int j = 0; j < tem.length; j++) {
			temp = temp + " " + tem[j];
		}
		return temp;
	}

	/**
	 * which is not used, because every group is written again each time; FileWriter truncates the
	 * file, and any IOException is only printed.
	 */
	private void saveIntoFile(int which) {
		File file = new File(FILE_PATH, SETFILE_NAME);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			for (int i = 0; i < setTitleArray.length; i++) {
				bw.write(i + getSettingbyString(i));
				bw.newLine();
			}
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first number picks the group, and the rest is copied in place into the matching QLMobile
	 * array, exactly as many values as that array holds: "1 5 10 20 60" fills userVOL with 5, 10,
	 * 20, 60. A shorter line throws ArrayIndexOutOfBoundsException, a non-numeric token throws
	 * NumberFormatException, and an index outside 0 to 10 is ignored.
	 */
	private void initSetting(String[] sets){
		int len = sets.length;
		int[] items = new int[len];
		for(int i=0;i<len;i++){
			items[i]=Integer.valueOf(sets[i]);
		}
		switch(items[0]){
		case 0:
			System.arraycopy(items, 1, QLMobile.userKLINE, 0, QLMobile.userKLINE.length);
			break;
		case 1:
			System.arraycopy(items, 1, QLMobile.userVOL, 0, QLMobile.userVOL.length);
			break;
		case 2:
			System.arraycopy(items, 1, QLMobile.userAMT, 0, QLMobile.userAMT.length);
			break;
		case 3:
			System.arraycopy(items, 1, QLMobile.userMACD, 0, QLMobile.userMACD.length);
			break;
		case 4:
			System.arraycopy(items, 1, QLMobile.userKDJ, 0, QLMobile.userKDJ.length);
			break;
		case 5:
			System.arraycopy(items, 1, QLMobile.userRSI, 0, QLMobile.userRSI.length);
			break;
		case 6:
			System.arraycopy(items, 1, QLMobile.userBIAS, 0, QLMobile.userBIAS.length);
			break;
		case 7:
			System.arraycopy(items, 1, QLMobile.userCCI, 0, QLMobile.userCCI.length);
			break;
		case 8:
			System.arraycopy(items, 1, QLMobile.userBOLL, 0, QLMobile.userBOLL.length);
			break;
		case 9:
			System.arraycopy(items, 1, QLMobile.userASI, 0, QLMobile.userASI.length);
			break;
		case 10:
			System.arraycopy(items, 1, QLMobile.userWR, 0, QLMobile.userWR.length);
			break;
		}
	}
	/**
	 * File.length() is 0 for a file that does not exist, so the first run falls back to
	 * initBaseSetting.
	 */
	public void readfromFile() {
		File file = new File(FILE_PATH, SETFILE_NAME);
		if(file.length()==0){
			initBaseSetting();
		}
		else{
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String temp = null;
				while((temp=br.readLine())!=null){
					// Blank lines are skipped so that split never produces an empty first token.
					if(temp.length()>0){
						String[] strings = temp.split(" ");
						initSetting(strings);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			
	}
	
	/**
	 * Assigns the default arrays by reference, without copying them, and leaves the arrays in
	 * QLMobile untouched.
	 */
	private void initBaseSetting(){
		userKLINE = iKLINE;
		userVOL = iVOL;
		userAMT = iAMT;
		userMACD = iMACD;
		userKDJ = iKDJ;
		userRSI = iRSI;
		userBIAS = iBIAS;
		userCCI = iCCI;
		userBOLL = iBOLL;
		userASI = iASI;
		userWR = iWR;
		userCCL = iCCL;
	}
	/**
	 * Any change in a picker makes both buttons clickable again and sets their text back to black.
	 */
	@Override
	public void onPickerChangeListener() {
		if (!bSet.isClickable()) {
			bSet.setClickable(true);
			bSet.setTextColor(Color.BLACK);
		}
		if (!bReset.isClickable()) {
			bReset.setClickable(true);
			bReset.setTextColor(Color.BLACK);
		}
	}

	/**
	 * iSETSTATE and iNONESET both disable Set, and iRESETSTATE disables Reset; only
	 * onPickerChangeListener enables them again.
	 */
	private void setButtonStation(int which) {
		switch (which) {
		case iSETSTATE:
			bSet.setClickable(false);
			bSet.setTextColor(Color.GRAY);
			break;
		case iRESETSTATE:
			bReset.setClickable(false);
			bReset.setTextColor(Color.GRAY);
			break;
		case iNONESET:
			bSet.setClickable(false);
			bSet.setTextColor(Color.GRAY);
			break;
		}
	}

	public void setChangeKlineSetting(ChangeKlineSetting changeKlineSetting) {
		this.changeKlineSetting = changeKlineSetting;
	}

}
