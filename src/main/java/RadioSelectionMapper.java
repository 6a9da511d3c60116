/**
 * Maps radio labels to the int codes compared against wb.getGeneralSetting() and the axis
 * arguments in PropertyChanger.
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

   /**
    * An unknown label gives -1. A null label is logged and also gives -1. SCALE is 7 and TRANSP.
    * is 6, so the codes do not follow declaration order.
    */
   public static int mapSelection( String value  )
   {
      int x = -1;
      try
      {
         if(value.equals( RADIO_X ))
         {
            x = 0;
         } 
         else if(value.equals( RADIO_Y ) )     
         {
            x = 1;
         } 
         else if(value.equals( RADIO_Z ) )     
         {
            x = 2;
         } 
         else if(value.equals( RADIO_X_ROT )) 
         {
            x = 3;
         } 
         else if(value.equals( RADIO_Y_ROT ))
         {
            x = 4;
         } 
         else if(value.equals( RADIO_Z_ROT ))
         {
            x = 5;
         } 
         else if(value.equals( RADIO_SCALE ))
         {
            x = 7;
         } 
         else if(value.equals( RADIO_TRANSPARENCY ))
         {
            x = 6;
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
