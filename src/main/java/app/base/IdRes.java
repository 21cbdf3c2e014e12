/*
 * Holds view id resource values as public static ints used for layout lookups. The numbered fields
 * carry literal values; the named fields are copied from R when the class initializes, so they
 * track the current R table. None is final, so a write from any caller changes what every later
 * reader sees.
 */
package app.base;

public abstract class IdRes {

  /**
   * The numbered names follow no value order: idRes74 to idRes76 are declared between idRes25 and
   * idRes26, yet their values exceed idRes73's. Each initializer is an independent constant, so
   * declaration order changes nothing.
   */
  public static int idRes0 = 2131296340;
  public static int idRes1 = 2131296346;
  public static int idRes2 = 2131296353;
  public static int idRes3 = 2131296354;
  public static int idRes4 = 2131296360;

  public static int idRes5 = 2131296361;
  public static int idRes6 = 2131296362;
  public static int idRes7 = 2131296363;
  public static int idRes8 = 2131296364;
  public static int idRes9 = 2131296365;
  public static int idRes10 = 2131296366;
  public static int idRes11 = 2131296367;
  public static int idRes12 = 2131296368;
  public static int idRes13 = 2131296369;
  public static int idRes14 = 2131296370;
  public static int idRes15 = 2131296371;
  public static int idRes16 = 2131296372;
  public static int idRes17 = 2131296373;
  public static int idRes18 = 2131296374;
  public static int idRes19 = 2131296378;
  public static int idRes20 = 2131296379;
  public static int idRes21 = 2131296380;
  public static int idRes22 = 2131296381;
  public static int idRes23 = 2131296399;
  public static int idRes24 = 2131296400;
  public static int idRes25 = 2131296412;

  public static int idRes74 = 2131296823;

  public static int idRes75 = 2131296824;


  public static int idRes76 = 2131296840;

  public static int idRes26 = 2131296415;

  public static int idRes27 = 2131296418;

  public static int idRes28 = 2131296419;

  public static int idRes29 = 2131296452;


  public static int idRes30 = 2131296453;

  public static int idRes31 = 2131296463;

  public static int idRes32 = 2131296464;

  public static int idRes33 = 2131296469;

  public static int idRes34 = 2131296490;


  public static int idRes35 = 2131296491;


  public static int idRes36 = 2131296492;


  public static int idRes37 = 2131296493;


  public static int idRes38 = 2131296494;



  public static int idRes39 = 2131296495;



  public static int idRes40 = 2131296500;



  public static int idRes41 = 2131296512;


  public static int idRes42 = 2131296525;


  public static int idRes43 = 2131296526;


  public static int idRes44 = 2131296527;


  public static int idRes45 = 2131296528;


  public static int idRes46 = 2131296530;


  public static int idRes47 = 2131296534;


  public static int idRes48 = 2131296535;


  public static int idRes49 = 2131296539;


  public static int idRes50 = 2131296551;


  public static int idRes51 = 2131296615;

  public static int idRes52 = 2131296667;



  public static int idRes53 = 2131296671;




  public static int idRes54 = 2131296672;


  public static int idRes55 = 2131296673;


  public static int idRes56 = 2131296674;

  public static int idRes57 = 2131296680;


  public static int idRes58 = 2131296681;


  public static int idRes59 = 2131296683;


  public static int idRes60 = 2131296691;


  public static int idRes61 = 2131296692;



  public static int idRes62 = 2131296693;


  public static int idRes63 = 2131296715;



  public static int idRes64 = 2131296716;

  public static int idRes65 = 2131296718;

  public static int idRes66 = 2131296753;

  public static int idRes67 = 2131296757;


  public static int idRes68 = 2131296760;

  public static int idRes69 = 2131296775;


  public static int idRes70 = 2131296783;


  public static int idRes71 = 2131296793;


  public static int idRes72 = 2131296813;


  public static int idRes73 = 2131296814;


    // Named ids the callers read, from R.
    public static int actionButton = R.id.actionButton;
    /**
     * R is used without an import, so it resolves to the R class in package app.base. Each named
     * field needs a matching R.id entry, or the class does not compile.
     */
    public static int actionClear = R.id.actionClear;
    public static int backButton = R.id.backButton;
    public static int cameraPreview = R.id.cameraPreview;
    public static int cancelButton = R.id.cancelButton;
    public static int captureButton = R.id.captureButton;
    public static int cardButton = R.id.cardButton;
    public static int confirmButton = R.id.confirmButton;
    /**
     * container reads R.id.child_fragment_container, a different R entry from the fl_container
     * that fragmentContainer and frameLayout read.
     */
    public static int container = R.id.child_fragment_container;
    public static int cropButton = R.id.cropButton;
    public static int cropTools = R.id.cropTools;
    public static int drawOverView = R.id.drawOverView;
    public static int drawingView = R.id.drawingView;
    public static int filterTools = R.id.filterTools;
    public static int firstButton = R.id.firstButton;
    public static int firstCheckBox = R.id.firstCheckBox;
    public static int firstImage = R.id.firstImage;
    public static int fourthImage = R.id.fourthImage;
    /**
     * fragmentContainer and frameLayout both read R.id.fl_container, so they hold one value, and a
     * view id compared against either gives the same result.
     */
    public static int fragmentContainer = R.id.fl_container;
    public static int frameLayout = R.id.fl_container;
    public static int group = R.id.group;
    public static int guideline = R.id.guideline;
    public static int header = R.id.header;
    public static int imageEditView = R.id.imageEditView;
    public static int imageView = R.id.imageView;
    public static int label = R.id.label;
    public static int leftImage = R.id.leftImage;
    public static int overlay = R.id.overlay;
    public static int photoView = R.id.photoView;
    public static int playButton = R.id.playButton;
    public static int previewView = R.id.previewView;
    public static int primaryButton = R.id.primaryButton;
    public static int progressIndicator = R.id.progressIndicator;
    public static int recyclerView = R.id.recyclerView;
    public static int renderView = R.id.renderView;
    public static int rightImage = R.id.rightImage;
    public static int rotateButton = R.id.rotateButton;
    public static int saveButton = R.id.saveButton;
    public static int secondButton = R.id.secondButton;
    public static int secondCheckBox = R.id.secondCheckBox;
    public static int secondImage = R.id.secondImage;
    public static int seekBar = R.id.seekBar;
    public static int textInput = R.id.textInput;
    public static int textView = R.id.textView;
    public static int thirdImage = R.id.thirdImage;
    public static int thumbnail = R.id.thumbnail;
    public static int titleText = R.id.titleText;
    public static int toggleButton = R.id.toggleButton;
    public static int tools = R.id.tools;
    public static int undoButton = R.id.undoButton;
    public static int videoFirstImage = R.id.videoFirstImage;
    public static int videoSecondImage = R.id.videoSecondImage;
    public static int videoThirdImage = R.id.videoThirdImage;
    public static int videoView = R.id.videoView;
    public static int writeOverView = R.id.writeOverView;
}
