/*
 * Registers the textures listed in the classpath resource resources/textureConfig.xml with jPCT's
 * shared TextureManager; constructing the class runs loadConfig at once. Each child of the root
 * element must contain name, path and use-alpha children, and path names another classpath
 * resource. Only a use-alpha text of exactly 1 turns alpha on. The whole document is printed to
 * standard output first. Any failure, such as a missing child, is logged and stops the remaining
 * entries, leaving the earlier ones registered.
 */
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.io.InputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Loads JPCT Textures into Texture Manager.
 */

public class TextureConfig {
	
	public TextureConfig() {
		loadConfig();
	}
	public static final String NAME = "name";
	public static final String PATH = "path";
	public static final String USE_ALPHA = "use-alpha";
	
	public void loadConfig()
	{
		try {
						
			SAXBuilder builder = new SAXBuilder();
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream("resources/textureConfig.xml");
			Document doc = builder.build(inputStream);
			inputStream.close();
			XMLOutputter fmt = new XMLOutputter(Format.getPrettyFormat());
			fmt.output(doc, System.out);						
			List textureList = doc.getRootElement().getChildren();			
			TextureManager tm = TextureManager.getInstance();
			
			
			for (int x = 0; x < textureList.size(); x++) {
				Element textureEntry = (Element)textureList.get(x);
				String name = textureEntry.getChild( NAME ).getTextTrim();
				String path = textureEntry.getChild( PATH ).getTextTrim();								
				String useAlpha = textureEntry.getChild( USE_ALPHA ).getTextTrim();				
				boolean uA = false;
				
				if( useAlpha.equals( "1" ))
				{
					uA = true;
				}
				tm.addTexture( name, new Texture(getClass().getClassLoader().getResourceAsStream(path), uA) ); 
				System.out.println("TextureConfig::loadConfig() loaded texture: " + name );
			}	

		} catch (Exception e) {
			System.err.println("TextureConfig::loadConfig() "+e.getMessage());
			e.printStackTrace();
		}
	}
	
}
