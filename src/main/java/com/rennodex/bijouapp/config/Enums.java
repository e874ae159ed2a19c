/*
 * Holds the fixed constant sets used across the app: app state, message direction, message type,
 * cities and job titles. Each constant takes its number, and for cities and jobs a display text,
 * from its constructor. enumDirection's numbers are the codes DatabaseHelper writes to the
 * direction column, and its static getByInt decodes them.
 */
package com.rennodex.bijouapp.config;

public class Enums {

    /**
     * Declared so that each ordinal equals its value (employee 0, company 1), which lets callers
     * compare a stored int with ordinal().
     */
    public static enum enumAppState{
        employee(0),
        company(1);

        private int value;

        enumAppState(int val){
            this.value = val;
        }

        /**
         * An instance method, so it is reached through a constant; 0 gives employee and any other
         * int, for example 7, gives company.
         */
        public enumAppState getByInt(int i){
            if(i == 0)
                return employee;
            else
                return company;
        }
    }

    /**
     * The codes differ from the ordinals: send has ordinal 0 but value 1, and receive has ordinal
     * 1 but value 2.
     */
    public static enum enumDirection{
        send(1),
        receive(2);

        private int value;

        enumDirection(int val){
            this.value = val;
        }

        public int getValue(){
            return this.value;
        }

        /**
         * Inverse of getValue for 1 and 2; any other int, including 0, falls through to receive.
         */
        public static enumDirection getByInt(int i){
            if(i == 1)
                return send;
            else
                return receive;
        }
    }
    /**
     * Ordinals equal values here: notification 0, message 1.
     */
    public enum enumMessageType{
        notification(0),
        message(1);

        private int value;

        private enumMessageType(int c){
            value = c;
        }

        public int getValue(){
            return value;
        }
    }
    /**
     * Declared in plate-number order 1 to 81, so each ordinal is its plate number minus one (adana
     * ordinal 0, plate 1); display names write non-ASCII letters as Unicode escapes.
     */
    public enum enumCity{
        adana(1, "Adana"),
        adiyaman(2, "Ad\u0131yaman"),
        afyon(3, "Afyon"),
        agri(4, "A\u011fr\u0131"),
        amasya(5, "Amasya"),
        ankara(6, "Ankara"),
        antalya(7, "Antalya"),
        artvin(8, "Artvin"),
        aydin(9, "Ayd\u0131n"),
        balikesir(10, "Bal\u0131kesir"),
        bilecik(11, "Bilecik"),
        bingol(12, "Bing\u00f6l"),
        bitlis(13, "Bitlis"),
        bolu(14, "Bolu"),
        burdur(15, "Burdur"),
        bursa(16, "Bursa"),
        canakkale(17, "\u00c7anakkale"),
        cankiri(18, "\u00c7ank\u0131r\u0131"),
        corum(19, "\u00c7orum"),
        denizli(20, "Denizli"),
        diyarbakir(21, "Diyarbak\u0131r"),
        edirne(22, "Edirne"),
        elazig(23, "Elaz\u0131\u011f"),
        erzincan(24, "Erzincan"),
        erzurum(25, "Erzurum"),
        eskisehir(26, "Eski\u015fehir"),
        gaziantep(27, "Gaziantep"),
        giresun(28, "Giresun"),
        gumushane(29, "G\u00fcm\u00fc\u015fhane"),
        hakkari(30, "Hakkari"),
        hatay(31, "Hatay"),
        isparta(32, "Isparta"),
        icel(33, "\u0130\u00e7el"),
        istanbul(34, "\u0130stanbul"),
        izmir(35, "\u0130zmir"),
        kars(36, "Kars"),
        kastamonu(37, "Kastamonu"),
        kayseri(38, "Kayseri"),
        kirklareli(39, "K\u0131rklareli"),
        kirsehir(40, "K\u0131r\u015fehir"),
        kocaeli(41, "Kocaeli"),
        konya(42, "Konya"),
        kutahya(43, "K\u00fctahya"),
        malatya(44, "Malatya"),
        manisa(45, "Manisa"),
        kahramanmaras(46, "Kahramanmara\u015f"),
        mardin(47, "Mardin"),
        mugla(48, "Mu\u011fla"),
        mus(49, "Mu\u015f"),
        nevsehir(50, "Nev\u015fehir"),
        nigde(51, "Ni\u011fde"),
        ordu(52, "Ordu"),
        rize(53, "Rize"),
        sakarya(54, "Sakarya"),
        samsun(55, "Samsun"),
        siirt(56, "Siirt"),
        sinop(57, "Sinop"),
        sivas(58, "Sivas"),
        tekirdag(59, "Tekirda\u011f"),
        tokat(60, "Tokat"),
        trabzon(61, "Trabzon"),
        tunceli(62, "Tunceli"),
        sanliurfa(63, "\u015eanl\u0131urfa"),
        usak(64, "U\u015fak"),
        van(65, "Van"),
        yozgat(66, "Yozgat"),
        zonguldak(67, "Zonguldak"),
        aksaray(68, "Aksaray"),
        bayburt(69, "Bayburt"),
        karaman(70, "Karaman"),
        kirikkale(71, "K\u0131r\u0131kkale"),
        batman(72, "Batman"),
        sirnak(73, "\u015e\u0131rnak"),
        bartin(74, "Bart\u0131n"),
        ardahan(75, "Ardahan"),
        igdir(76, "I\u011fd\u0131r"),
        yalova(77, "Yalova"),
        karabuk(78, "Karab\u00fck"),
        kilis(79, "Kilis"),
        osmaniye(80, "Osmaniye"),
        duzce(81, "D\u00fczce");

        private int value;
        /**
         * This text is what getName returns; the enum's built-in name() still returns the constant
         * identifier, for example "istanbul".
         */
        private String name;

        private enumCity(int val, String txt){
            this.value = val;
            this.name = txt;
        }

        public int getPlateNo(){
            return this.value;
        }

        public String getName(){
            return this.name;
        }
    }

    /**
     * Values 0 to 17 match the ordinals; the display text is not unique, since tezgahtar and
     * reyon_gorevlisi both show "Clerk".
     */
    public enum enumJobs{
        magaza_sorumlusu(0, "Shop Manager"),
        sef_usta(1, "Chief"),
        komi(2, "Pageboy"),
        paket_servis_elemani(3, "Service Employer"),
        cilingir(4, "Locksmith"),
        guvenlik_gorevlisi(5, "Security"),
        garson(6, "Waiter"),
        stand_gorevlisi(7, "Booth Attendant"),
        tezgahtar(8, "Clerk"),
        kasiyer(9, "Cashier"),
        cirak(10, "Apprentice"),
        brosur_dagitici(11, "Brochure Distribution Employer"),
        jokey(12, "Jockey"),
        asistan(13, "Assistant"),
        sekreter(14, "Secreter"),
        nargile_ustası(15, "Hookah Master"),
        barboy(16, "Barboy"),
        reyon_gorevlisi(17, "Clerk");

        private int value;
        private String name;

        private enumJobs(int val, String txt){
            this.value = val;
            this.name = txt;
        }

        /**
         * The fixed 18 equals the number of constants declared above, so adding a job requires
         * changing this number.
         */
        public int getJobCount(){
            return 18;
        }

        public String getName(){
            return this.name;
        }
    }
}
