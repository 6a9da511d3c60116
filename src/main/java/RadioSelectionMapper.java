/**
 * Maps the fixed radio button labels to the WidgetBuilder general setting codes. PropertyChanger
 * compares these codes with wb.getGeneralSetting() or an axis argument to decide which field to
 * apply. mapSelection checks its argument against each label in turn, case-sensitively, and
 * returns the matching code. A label not in the list yields -1. A null argument raises a
 * NullPointerException that is caught and logged, so -1 is returned then as well.
 */
public class RadioSelectionMapper 
{
   // allows us to identify which value has been selected
   public static final String RADIO_X       = "X";
   public static final String RADIO_Y       = "Y";
   public static final String RADIO_Z       = "Z";
   public static final String RADIO_X_ROT   = "X_ROT";
   public static final String RADIO_Y_ROT   = "Y_ROT";
   public static final String RADIO_Z_ROT   = "Z_ROT";
   public static final String RADIO_SCALE   = "SCALE";
   public static final String RADIO_TRANSPARENCY   = "TRANSP.";

   public static int mapSelection( String value  )
   {
      int x = -1;
      try
      {
         if(value.equals( RADIO_X ))
         {
            x = WidgetBuilder.GENERAL_SETTING_X;
         } 
         else if(value.equals( RADIO_Y ) )     
         {
            x = WidgetBuilder.GENERAL_SETTING_Y;
         } 
         else if(value.equals( RADIO_Z ) )     
         {
            x = WidgetBuilder.GENERAL_SETTING_Z;
         } 
         else if(value.equals( RADIO_X_ROT )) 
         {
            x = WidgetBuilder.GENERAL_SETTING_X_ROT;
         } 
         else if(value.equals( RADIO_Y_ROT ))
         {
            x = WidgetBuilder.GENERAL_SETTING_Y_ROT;
         } 
         else if(value.equals( RADIO_Z_ROT ))
         {
            x = WidgetBuilder.GENERAL_SETTING_Z_ROT;
         } 
         else if(value.equals( RADIO_SCALE ))
         {
            x = WidgetBuilder.GENERAL_SETTING_SCALE;
         } 
         else if(value.equals( RADIO_TRANSPARENCY ))
         {
            x = WidgetBuilder.GENERAL_SETTING_TRANSPARENCY;
         } 
      }
      catch( Exception e )
      {
         System.err.println("RadioSelectionMapper::mapSelection()  " + e.getMessage());
         e.printStackTrace();      
      }
      return x;
   }
}
