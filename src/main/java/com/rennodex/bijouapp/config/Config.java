/*
 * Holds app-wide constants and small helpers shared across screens: server endpoint strings,
 * integer codes, the key names used in JSON bodies exchanged with the server, and a public static
 * job list any caller can read or replace. The helpers validate e-mail text, split a Date into
 * year, month and day numbers through SimpleDateFormat in the default time zone, and lazily build
 * the city list from Enums.enumCity constants. Nothing here is persisted, so jobList and the city
 * cache start over with each process.
 */
package com.rennodex.bijouapp.config;

import android.util.Patterns;

import com.rennodex.bijouapp.model.CityListModel;
import com.rennodex.bijouapp.model.JobListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every member is static, so the class is used without an instance and its two lists are shared by
 * the whole process.
 */
public class Config {
	/* #######################################################################
	 *                 APP                   
	 * #######################################################################*/
	public static final String IMAGE_DIRECTORY_NAME = "Rennodex";
	/**
	 * The video upload endpoint sits beside the uploads folder named by IMAGE_PATH and VIDEO_PATH,
	 * not in the api folder used by the endpoints further down.
	 */
	public static final String VIDEO_UPLOAD_PATH = "https://www.jobapp.example/mobileappvideos/uploadtoserver.php";
	/**
	 * IMAGE_PATH and VIDEO_PATH hold the same folder, so pictures and videos are read from one
	 * place; changing only one of them would split that.
	 */
	public static final String IMAGE_PATH = "https://www.jobapp.example/mobileappvideos/uploads/";
	public static final String VIDEO_PATH = "https://www.jobapp.example/mobileappvideos/uploads/";
    /**
     * UPDATE_PASSWORD and DELETE_JOB live in the same api folder as the JSON endpoints in the next
     * block.
     */
    public static final String UPDATE_PASSWORD = "https://www.jobapp.example/api/updateP.php";
    public static final String DELETE_JOB = "https://www.jobapp.example/api/deleteJob.php";

    /**
     * These three integer codes have distinct values (100, 1, 23), so a callback that receives one
     * of them can tell which of the three it belongs to; a new code must not reuse any of these
     * values.
     */
    public static final int SELECT_PHOTO = 100;
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int WRITE_EXTERNAL_STORAGE = 23;


	
	/* #######################################################################
	 *     Register/Login/Logout JSON URLs 
	 * #######################################################################*/
	public static final String REGISTER_URL = "https://www.jobapp.example/api/register.php";
	/**
	 * Each endpoint is a complete https string used as is; none is built from a shared base, so
	 * moving the server means editing every string.
	 */
	public static final String INSERT_DEVICE_ID_URL = "https://www.jobapp.example/api/insertDeviceId.php";
	public static final String JOB_LIST_URL = "https://www.jobapp.example/api/getJobList.php";
	public static final String USER_JOB_LIST_URL = "https://203.0.113.10/api/getUserJobList.php";
	public static final String NEW_LOGIN_URL = "https://www.jobapp.example/api/newLogin.php";
    public static final String NEW_COMPANY_JOB_URL = "https://www.jobapp.example/api/newCompanyJob.php";
    public static final String NEW_EMPLOYEE_JOB_URL = "https://www.jobapp.example/api/newEmployeeJob.php";
	public static final String SEND_NOTIFICATION_URL = "https://www.jobapp.example/api/sendPNtoOneWithMatch.php";
    public static final String CHECK_MATCH = "https://www.jobapp.example/api/checkMatch.php";
    public static final String NEW_GET_JOBS_URL = "https://www.jobapp.example/api/getJobsNew.php";
    public static final String GET_APPLIED_USERS = "https://www.jobapp.example/api/getAppliedUsers.php";
    public static final String GET_USER = "https://www.jobapp.example/api/getUser.php";




    /* #######################################################################
     *     Login/Register JSON Attributes
	 * #######################################################################*/

	public static final String ID = "id";
	/**
	 * These constants are JSON field names, and JSON keys are case-sensitive, so each string must
	 * match the server's spelling exactly; APP_STATUS is sent and read as status, so trace a field
	 * by its string, not by the constant name.
	 */
	public static final String APP_STATUS = "status";
	public static final String IS_UPDATE = "isUpdate";
	public static final String FACEBOOK_ID = "facebookId";
	public static final String IS_FACEBOOK = "isFacebook";
	/**
	 * firstname and lastname are all lower case, unlike camelCase keys such as facebookId and
	 * deviceId around them.
	 */
	public static final String FIRST_NAME = "firstname";
	public static final String LAST_NAME = "lastname";
	/**
	 * The KEY_ prefix exists only in these two Java names; the keys themselves are plain email and
	 * password.
	 */
	public static final String KEY_EMAIL = "email";
	public static final String KEY_PASSWORD = "password";
	public static final String PHONE = "phone";
	public static final String CITY = "city";
	/**
	 * deviceId here is a JSON key; RennodexSharedPreferences stores the device id under a separate
	 * key of its own, DeviceId, with a different capital letter.
	 */
	public static final String DEVICE_ID = "deviceId";
    public static final String MESSAGE = "message";
    public static final String OLD_PASSWORD = "oldPassword";
    public static final String NEW_PASSWORD = "newPassword";


	/* #######################################################################
	 *     Employee JSON Attributes 
	 * #######################################################################*/
	public static final String EMPLOYEE_ID = "employeeID";
	public static final String PICTURE = "picture";
	public static final String VIDEO = "video";
	public static final String SECTOR = "sector";
	
	/* #######################################################################
	 *    Job Ad JSON Attributes 
	 * #######################################################################*/
	public static final String JOB_DESCRIPTION = "jobDescription";
	/**
	 * companyname is all lower case, like firstname and lastname.
	 */
	public static final String COMPANY_NAME = "companyname";
	public static final String ADDRESS = "address";
	public static final String JOB_ID = "jobID";
	public static final String JOBS = "jobs";
	public static final String SALARY = "salary";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String IS_SENDER_COMPANY = "isSenderCompany";

     /* #######################################################################
     *    Message JSON Attributes
     * #######################################################################*/
    public static final String MESSAGE_TYPE = "msgType";
    public static final String SENDER_ID = "senderId";
    public static final String TARGET_ID = "targetId";
    /**
     * COMPANY_ID breaks this group's Id spelling with companyID, matching EMPLOYEE_ID and JOB_ID
     * instead, while companyJobId and employeeJobId right below keep Id.
     */
    public static final String COMPANY_ID = "companyID";
    public static final String COMPANY_JOB_ID = "companyJobId";
    public static final String EMPLOYEE_JOB_ID = "employeeJobId";
    public static final String SENDER_DEVICE_ID = "senderDeviceId";
    public static final String TARGET_DEVICE_ID = "targetDeviceId";
    public static final String USER_ID = "userId";

    /**
     * Public, mutable and shared by every caller; it starts empty, nothing in this class fills it,
     * and because it is not stored anywhere it is empty again after the process restarts.
     * Replacing the field and changing the list in place both alter what every other reader sees.
     */
    public static List<JobListModel> jobList = new ArrayList<>();

	public static final boolean isValidEmail(CharSequence target) {
	    return target == null ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

    /**
     * Each call builds its own SimpleDateFormat, because that class keeps mutable state between
     * uses and must not be shared across threads; the date is read in the device's default time
     * zone, so one instant can yield a different year near the turn of the year depending on that
     * zone.
     */
    public static int getYear(Date date){
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        // The four-digit text from yyyy is parsed by Integer.valueOf and unboxed to the int
        // result.
        return Integer.valueOf(df.format(date));
    }

    /**
     * MM yields 01 to 12, so January comes back as 1, not 0 as Calendar.MONTH would give; "07"
     * parses to 7 since the leading zero does not matter to Integer.valueOf.
     */
    public static int getMonth(Date date){
        SimpleDateFormat df = new SimpleDateFormat("MM");
        return Integer.valueOf(df.format(date));
    }

    /**
     * dd is the day of the month, 01 to 31; "09" parses to 9, and the day is taken in the default
     * time zone like the two helpers above.
     */
    public static int getDay(Date date){
        SimpleDateFormat df = new SimpleDateFormat("dd");
        return Integer.valueOf(df.format(date));
    }

    /**
     * Cache behind getCityList; it starts empty, so the first call fills it.
     */
    private static List<CityListModel> cityList = new ArrayList<>();
    /**
     * Fills the cache once and then returns the same list object on every call, so a caller that
     * adds, removes or sorts items changes what later callers get; a caller that clears it makes
     * the next call rebuild all 81 entries.
     */
    public static List<CityListModel> getCityList(){
        if(cityList == null || cityList.size() == 0){
            // A new list is built, so a caller still holding the earlier emptied list keeps that
            // empty instance.
            cityList = new ArrayList<>();
            // Each entry passes the constant's getPlateNo() and getName() to CityListModel in that
            // order, and the list keeps the order of these add calls.
            cityList.add(new CityListModel(Enums.enumCity.adana.getPlateNo(), Enums.enumCity.adana.getName()));
            cityList.add(new CityListModel(Enums.enumCity.adiyaman.getPlateNo(), Enums.enumCity.adiyaman.getName()));
            cityList.add(new CityListModel(Enums.enumCity.afyon.getPlateNo(), Enums.enumCity.afyon.getName()));
            cityList.add(new CityListModel(Enums.enumCity.agri.getPlateNo(), Enums.enumCity.agri.getName()));
            cityList.add(new CityListModel(Enums.enumCity.amasya.getPlateNo(), Enums.enumCity.amasya.getName()));
            cityList.add(new CityListModel(Enums.enumCity.ankara.getPlateNo(), Enums.enumCity.ankara.getName()));
            cityList.add(new CityListModel(Enums.enumCity.antalya.getPlateNo(), Enums.enumCity.antalya.getName()));
            cityList.add(new CityListModel(Enums.enumCity.artvin.getPlateNo(), Enums.enumCity.artvin.getName()));
            cityList.add(new CityListModel(Enums.enumCity.aydin.getPlateNo(), Enums.enumCity.aydin.getName()));
            cityList.add(new CityListModel(Enums.enumCity.balikesir.getPlateNo(), Enums.enumCity.balikesir.getName()));
            cityList.add(new CityListModel(Enums.enumCity.bilecik.getPlateNo(), Enums.enumCity.bilecik.getName()));
            cityList.add(new CityListModel(Enums.enumCity.bingol.getPlateNo(), Enums.enumCity.bingol.getName()));
            cityList.add(new CityListModel(Enums.enumCity.bitlis.getPlateNo(), Enums.enumCity.bitlis.getName()));
            cityList.add(new CityListModel(Enums.enumCity.bolu.getPlateNo(), Enums.enumCity.bolu.getName()));
            cityList.add(new CityListModel(Enums.enumCity.burdur.getPlateNo(), Enums.enumCity.burdur.getName()));
            cityList.add(new CityListModel(Enums.enumCity.bursa.getPlateNo(), Enums.enumCity.bursa.getName()));
            cityList.add(new CityListModel(Enums.enumCity.canakkale.getPlateNo(), Enums.enumCity.canakkale.getName()));
            cityList.add(new CityListModel(Enums.enumCity.cankiri.getPlateNo(), Enums.enumCity.cankiri.getName()));
            cityList.add(new CityListModel(Enums.enumCity.corum.getPlateNo(), Enums.enumCity.corum.getName()));
            cityList.add(new CityListModel(Enums.enumCity.denizli.getPlateNo(), Enums.enumCity.denizli.getName()));
            cityList.add(new CityListModel(Enums.enumCity.diyarbakir.getPlateNo(), Enums.enumCity.diyarbakir.getName()));
            cityList.add(new CityListModel(Enums.enumCity.edirne.getPlateNo(), Enums.enumCity.edirne.getName()));
            cityList.add(new CityListModel(Enums.enumCity.elazig.getPlateNo(), Enums.enumCity.elazig.getName()));
            cityList.add(new CityListModel(Enums.enumCity.erzincan.getPlateNo(), Enums.enumCity.erzincan.getName()));
            cityList.add(new CityListModel(Enums.enumCity.erzurum.getPlateNo(), Enums.enumCity.erzurum.getName()));
            cityList.add(new CityListModel(Enums.enumCity.eskisehir.getPlateNo(), Enums.enumCity.eskisehir.getName()));
            cityList.add(new CityListModel(Enums.enumCity.gaziantep.getPlateNo(), Enums.enumCity.gaziantep.getName()));
            cityList.add(new CityListModel(Enums.enumCity.giresun.getPlateNo(), Enums.enumCity.giresun.getName()));
            cityList.add(new CityListModel(Enums.enumCity.gumushane.getPlateNo(), Enums.enumCity.gumushane.getName()));
            cityList.add(new CityListModel(Enums.enumCity.hakkari.getPlateNo(), Enums.enumCity.hakkari.getName()));
            cityList.add(new CityListModel(Enums.enumCity.hatay.getPlateNo(), Enums.enumCity.hatay.getName()));
            cityList.add(new CityListModel(Enums.enumCity.isparta.getPlateNo(), Enums.enumCity.isparta.getName()));
            cityList.add(new CityListModel(Enums.enumCity.icel.getPlateNo(), Enums.enumCity.icel.getName()));
            cityList.add(new CityListModel(Enums.enumCity.istanbul.getPlateNo(), Enums.enumCity.istanbul.getName()));
            cityList.add(new CityListModel(Enums.enumCity.izmir.getPlateNo(), Enums.enumCity.izmir.getName()));
            cityList.add(new CityListModel(Enums.enumCity.kars.getPlateNo(), Enums.enumCity.kars.getName()));
            cityList.add(new CityListModel(Enums.enumCity.kastamonu.getPlateNo(), Enums.enumCity.kastamonu.getName()));
            cityList.add(new CityListModel(Enums.enumCity.kayseri.getPlateNo(), Enums.enumCity.kayseri.getName()));
            cityList.add(new CityListModel(Enums.enumCity.kirklareli.getPlateNo(), Enums.enumCity.kirklareli.getName()));
            cityList.add(new CityListModel(Enums.enumCity.kirsehir.getPlateNo(), Enums.enumCity.kirsehir.getName()));
            cityList.add(new CityListModel(Enums.enumCity.kocaeli.getPlateNo(), Enums.enumCity.kocaeli.getName()));
            cityList.add(new CityListModel(Enums.enumCity.konya.getPlateNo(), Enums.enumCity.konya.getName()));
            cityList.add(new CityListModel(Enums.enumCity.kutahya.getPlateNo(), Enums.enumCity.kutahya.getName()));
            cityList.add(new CityListModel(Enums.enumCity.malatya.getPlateNo(), Enums.enumCity.malatya.getName()));
            cityList.add(new CityListModel(Enums.enumCity.manisa.getPlateNo(), Enums.enumCity.manisa.getName()));
            // kahramanmaras comes after manisa, and aksaray later follows zonguldak, so the list
            // is not sorted by name; a caller that needs name order must sort it itself.
            cityList.add(new CityListModel(Enums.enumCity.kahramanmaras.getPlateNo(), Enums.enumCity.kahramanmaras.getName()));
            cityList.add(new CityListModel(Enums.enumCity.mardin.getPlateNo(), Enums.enumCity.mardin.getName()));
            cityList.add(new CityListModel(Enums.enumCity.mugla.getPlateNo(), Enums.enumCity.mugla.getName()));
            cityList.add(new CityListModel(Enums.enumCity.mus.getPlateNo(), Enums.enumCity.mus.getName()));
            cityList.add(new CityListModel(Enums.enumCity.nevsehir.getPlateNo(), Enums.enumCity.nevsehir.getName()));
            cityList.add(new CityListModel(Enums.enumCity.nigde.getPlateNo(), Enums.enumCity.nigde.getName()));
            cityList.add(new CityListModel(Enums.enumCity.ordu.getPlateNo(), Enums.enumCity.ordu.getName()));
            cityList.add(new CityListModel(Enums.enumCity.rize.getPlateNo(), Enums.enumCity.rize.getName()));
            cityList.add(new CityListModel(Enums.enumCity.sakarya.getPlateNo(), Enums.enumCity.sakarya.getName()));
            cityList.add(new CityListModel(Enums.enumCity.samsun.getPlateNo(), Enums.enumCity.samsun.getName()));
            cityList.add(new CityListModel(Enums.enumCity.siirt.getPlateNo(), Enums.enumCity.siirt.getName()));
            cityList.add(new CityListModel(Enums.enumCity.sinop.getPlateNo(), Enums.enumCity.sinop.getName()));
            cityList.add(new CityListModel(Enums.enumCity.sivas.getPlateNo(), Enums.enumCity.sivas.getName()));
            cityList.add(new CityListModel(Enums.enumCity.tekirdag.getPlateNo(), Enums.enumCity.tekirdag.getName()));
            cityList.add(new CityListModel(Enums.enumCity.tokat.getPlateNo(), Enums.enumCity.tokat.getName()));
            cityList.add(new CityListModel(Enums.enumCity.trabzon.getPlateNo(), Enums.enumCity.trabzon.getName()));
            cityList.add(new CityListModel(Enums.enumCity.tunceli.getPlateNo(), Enums.enumCity.tunceli.getName()));
            cityList.add(new CityListModel(Enums.enumCity.sanliurfa.getPlateNo(), Enums.enumCity.sanliurfa.getName()));
            cityList.add(new CityListModel(Enums.enumCity.usak.getPlateNo(), Enums.enumCity.usak.getName()));
            cityList.add(new CityListModel(Enums.enumCity.van.getPlateNo(), Enums.enumCity.van.getName()));
            cityList.add(new CityListModel(Enums.enumCity.yozgat.getPlateNo(), Enums.enumCity.yozgat.getName()));
            cityList.add(new CityListModel(Enums.enumCity.zonguldak.getPlateNo(), Enums.enumCity.zonguldak.getName()));
            cityList.add(new CityListModel(Enums.enumCity.aksaray.getPlateNo(), Enums.enumCity.aksaray.getName()));
            cityList.add(new CityListModel(Enums.enumCity.bayburt.getPlateNo(), Enums.enumCity.bayburt.getName()));
            cityList.add(new CityListModel(Enums.enumCity.karaman.getPlateNo(), Enums.enumCity.karaman.getName()));
            cityList.add(new CityListModel(Enums.enumCity.kirikkale.getPlateNo(), Enums.enumCity.kirikkale.getName()));
            cityList.add(new CityListModel(Enums.enumCity.batman.getPlateNo(), Enums.enumCity.batman.getName()));
            cityList.add(new CityListModel(Enums.enumCity.sirnak.getPlateNo(), Enums.enumCity.sirnak.getName()));
            cityList.add(new CityListModel(Enums.enumCity.bartin.getPlateNo(), Enums.enumCity.bartin.getName()));
            cityList.add(new CityListModel(Enums.enumCity.ardahan.getPlateNo(), Enums.enumCity.ardahan.getName()));
            cityList.add(new CityListModel(Enums.enumCity.igdir.getPlateNo(), Enums.enumCity.igdir.getName()));
            cityList.add(new CityListModel(Enums.enumCity.yalova.getPlateNo(), Enums.enumCity.yalova.getName()));
            cityList.add(new CityListModel(Enums.enumCity.karabuk.getPlateNo(), Enums.enumCity.karabuk.getName()));
            cityList.add(new CityListModel(Enums.enumCity.kilis.getPlateNo(), Enums.enumCity.kilis.getName()));
            cityList.add(new CityListModel(Enums.enumCity.osmaniye.getPlateNo(), Enums.enumCity.osmaniye.getName()));
            // Last of the 81 entries; nothing iterates Enums.enumCity, so a new city needs both
            // its enum constant and its own line here.
            cityList.add(new CityListModel(Enums.enumCity.duzce.getPlateNo(), Enums.enumCity.duzce.getName()));
        }
        // Hands out the cached list itself, not a copy.
        return cityList;
    }

}
