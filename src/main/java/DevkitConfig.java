import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class DevkitConfig {

	public static final String DEVKIT_MODELS_PATH = "devkit-models-path";
	public static final String DEVKIT_TEXTURES_PATH = "devkit-textures-path";
	public static final String DEVKIT_XML_PERSISTENCE_PATH = "devkit-xml-persistence-path";
	public static final String MODELS_PATH = "models-path";
	public static final String TERRAIN_PATH = "terrain-path";
	public static final String EXTENSIONS_TEMPLATE = "extensions-template";

	private static DevkitConfig _dc = null;
	private static Element _root = null;

	private DevkitConfig() {
		
	}
	
  /**
   * Will lookup config value for given element name
   * @param elementName name of the child element of the config root
   * @return the trimmed text of the element, or null if the lookup failed
   */
  public static String getValue(final String elementName) {
    String ret = null;
    
    try {
      // If init failed, _root is null and this throws; a missing element throws too. Both are caught
      // and logged, and null is returned. getInstance() must have run before the first call.
      ret = _root.getChild(elementName).getTextTrim();
    } catch(Exception e) {
      System.err.println("DevkitConfig::getValue() failed looking for element [" + elementName + "] " + e.getMessage());
      e.printStackTrace();
    }

    return ret;
  }
  
  /**
   * Parse the devkitConfig.xml
   */
  private void init() {
    Document d = null;

    try {
      // The resource is looked up from the class loader root. A null stream makes build throw,
      // which leaves _root null.
      d = new SAXBuilder().build(getClass().getClassLoader().getResourceAsStream("resources/devkitConfig.xml"));
      new XMLOutputter(Format.getPrettyFormat()).output(d, System.out);
      _root = d.getRootElement();
    } catch (Exception e) {
      System.err.println("DevkitConfig::init() " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Returns a singleton instance of class DevkitConfig
   * @return the shared instance
   */
  public static DevkitConfig getInstance() {
    try {
      // Created on first call only. _dc is assigned before init, so a failed parse is never
      // retried.
      if(DevkitConfig._dc == null) {
        DevkitConfig._dc = new DevkitConfig();
        DevkitConfig._dc.init();
      }
    } catch(Exception e) {
      System.err.println("DevkitConfig::getInstance() " + e.getMessage());
      e.printStackTrace();
    }
    return _dc;
  }

}
