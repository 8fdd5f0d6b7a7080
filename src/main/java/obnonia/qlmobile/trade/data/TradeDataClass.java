/*
 * Holds plain data records for the trade screens and parses the third-party trade entry list.
 * analy_148_45 turns one packed string into a list of tagProtocal_148_45 objects: it splits the
 * string into records with STD.GetValue, then splits each record into up to four positional
 * fields. tagTrade_200 is a flat holder whose fields all start empty.
 */
package obnonia.qlmobile.trade.data;

import java.util.ArrayList;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;

public class TradeDataClass {
    /**
     * Log tag passed to L.e when the parser rejects its input.
     */
    public static final String TAG = TradeDataClass.class.getSimpleName();

    /**
     * The constructor runs reset(), so the new String() initializers are replaced at once and a
     * fresh object holds "" in every text field and 0 in yhqxbs. Calling reset() later lets the
     * same object be reused for another record.
     */
    public static class tagTrade_200 {
        public String name = new String();
        public String sex = new String();
        public String identify = new String();
        public String address = new String();
        public String zip = new String();

        public String email = new String();
        public String phone = new String();
        public String mobilephone = new String();
        public String last_login_time = new String();
        public String last_login_status = new String();

        public int yhqxbs = 0;
        public String yyb_id = new String();
        public String yyb_name = new String();
        public String yyb_address = new String();
        public String yyh_phone = new String();

        public String manager_id = new String();
        public String manager_name = new String();
        public String manager_phone = new String();
        public String fzz = new String();
        public String fzms = new String();

        public String yhqxjz = new String();
        public String yhqxmc = new String();
        public String dzh = new String();
        public String ktzcp = new String();
        public String zy = new String();

        public String notice = new String();

        public tagTrade_200(){
            reset();
        }

        public void reset(){
            name = "";
            sex = "";
            identify = "";
            address = "";
            zip = "";

            email = "";
            phone = "";
            mobilephone = "";
            last_login_time = "";
            last_login_status = "";

            yhqxbs = 0;
            yyb_id = "";
            yyb_name = "";
            yyb_address = "";
            yyh_phone = "";

            manager_id = "";
            manager_name = "";
            manager_phone = "";
            fzz = "";
            fzms = "";

            yhqxjz = "";
            yhqxmc = "";
            dzh = "";
            ktzcp = "";
            zy = "";

            notice = "";
        }
    }

    /**
     * 第三方交易接口的URL
     */
    public static class tagProtocal_148_45 {
        public String name = new String();
        public int type = 0;	// 0为外联URL，1为App
        public int time = 0;
        public String url = new String();//外联的URL或者应用包名
        public tagProtocal_148_45(){
            reset();
        }

        public void reset(){
            name = "";// name描述交易的名称，如信用交易
            type = 0;	// type描述该连接是否外联，0为外联URL，1为App
            time = 0;
            url = "";//外联的URL或者应用包名
        }
    }

    // 记录以'|'分隔，每条记录内的字段以','分隔：名称,类型,时间,URL
    public static ArrayList<tagProtocal_148_45> analy_148_45(String protocal){
        // Null or empty input logs an error and returns null, while non-empty input with no
        // readable record returns an empty list, so callers must handle both cases.
        if( protocal != null && protocal.length() > 0 ){
            ArrayList<tagProtocal_148_45> list = new ArrayList<tagProtocal_148_45>();
            // Record indexes start at 1, and the loop ends at the first record that comes back
            // null or empty, so nothing after such a record is read.
            for (int i = 1; true; i++) {
                tagProtocal_148_45 obj = new tagProtocal_148_45();

                String Strs = STD.GetValue(protocal, i, '|');
                if (Strs != null && 0 < Strs.length()) {
                    // OK
                } else {
                    break;
                }

                // Fields are taken by position (1 name, 2 type, 3 time, 4 url), and any beyond the
                // fourth are read but ignored. A null or empty field ends the record, and the
                // fields after it keep their reset defaults; e.g. if field 2 comes back empty,
                // type and time stay 0 and url stays "".
                for (int j = 1; true; j++) {
                    String Strs_sub = STD.GetValue(Strs, j, ',');
                    if (Strs_sub != null && 0 < Strs_sub.length()) {
                        // Integer.parseInt throws NumberFormatException for a non-numeric type or
                        // time, and nothing here catches it, so the exception leaves the method
                        // and no list is returned.
                        if ( j == 1 )
                            obj.name = Strs_sub;
                        else if ( j == 2 )
                            obj.type = Integer.parseInt(Strs_sub);
                        else if ( j == 3 )
                            obj.time = Integer.parseInt(Strs_sub);
                        else if ( j == 4 )
                            obj.url = Strs_sub;

                    } else {
                        break;
                    }
                }

                list.add(obj);
            }

            return list;
        }
        else{
            L.e(TAG, "analy_148_45--->input == null");
        }
        return null;
    }

}
