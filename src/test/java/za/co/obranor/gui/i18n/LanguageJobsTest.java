/*
 * Checks that a form and the GUI dictionary show the texts of the current locale and go back to
 * the base texts when the locale returns to the default. Each check builds a fresh form after
 * setting the locale, so the form reads its title and item texts under that locale. Saving a form
 * under one locale is then checked not to overwrite the texts of the other.
 */
package za.co.obranor.gui.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import za.co.obranor.config.Config;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.i18n.dictionary.GuiDictionaryManager;

/**
 * Language: a form's title and texts from its lang.&lt;locale&gt; section, and the dictionary.
 */
public class LanguageJobsTest {

  @After
  public void tearDown() {
    // The locale is shared through one instance, so it is reset here to keep later tests from
    // starting in Afrikaans.
    LocaleInfo.getInstance().setLocale( LocaleInfo.DEFAULT_LOCALE );
  }

  /**
   * Builds a new form on each call, so it picks up the locale that is current at that moment
   * rather than the one in force when an earlier form was made.
   */
  static FormPanel form() throws Exception {
    FormPanel form = new FormPanel( "orders" );
    form.setConfig( Config.getInstance( "LanguageJobsTest" ));
    return form;
  }

  @Test
  public void formAndDictionaryShowAfrikaansTextsAndDefaultsBackInEnglish() throws Exception {
    // One text item with base text "Hello", and an af_ZA title and greeting under the lang.af_ZA
    // keys of the same section.
    Config cfg = Config.getInstance( "LanguageJobsTest" ).getSubConfig( "orders" );
    cfg.setString( "title", "Orders" );
    cfg.setInt( "numItems", 1 );
    cfg.setString( "itemClasses", "1, za.co.obranor.gui.form.TextFormItem" );
    cfg.setString( "item0", "0, greeting, Hello" );
    cfg.setString( "lang.af_ZA.title", "Bestellings" );
    cfg.setString( "lang.af_ZA.greeting", "Hallo" );
    // Dictionary entries for af_ZA live in their own config named after the locale.
    Config.getInstance( "Dictionaryaf_ZA" ).setString( "Save", "Stoor" );

    // Runs on the event thread and rethrows checked exceptions unchecked, so a failure reaches the
    // test through invokeAndWait.
    SwingUtilities.invokeAndWait( () -> { try {
      LocaleInfo.getInstance().setLocale( new Locale( "af", "ZA" ));
      FormPanel form = form();
      assertEquals( "Bestellings", form.getTitle() );
      assertEquals( "Hallo", ((JLabel) form.getComponent( "greeting" )).getText() );
      assertEquals( "Stoor", GuiDictionaryManager.getDictionary().getValue( "Save" ));

      LocaleInfo.getInstance().setLocale( new Locale( "en", "ZA" ));
      // en_ZA counts as the default locale here, so the base texts should come back.
      assertTrue( LocaleInfo.isDefault() );
      form = form();
      assertEquals( "Orders", form.getTitle() );
      assertEquals( "Hello", ((JLabel) form.getComponent( "greeting" )).getText() );
      assertEquals( "Save", GuiDictionaryManager.getDictionary().getValue( "Save" ));

      // Saving under English and then reloading under Afrikaans, and the reverse, shows that
      // saving leaves each locale's text in place.
      form.save(); // a saved form keeps its translations, in both directions
      LocaleInfo.getInstance().setLocale( new Locale( "af", "ZA" ));
      form = form();
      assertEquals( "Hallo", ((JLabel) form.getComponent( "greeting" )).getText() );
      form.save();
      LocaleInfo.getInstance().setLocale( new Locale( "en", "ZA" ));
      assertEquals( "Hello", ((JLabel) form().getComponent( "greeting" )).getText() );
    } catch( Exception x ) { throw new RuntimeException( x ); }});
  }
}
