/*
 * Tests that LogAttributeEditor parses comma-separated definition text into a LogAttribute. It
 * also tests that NameMatchLogAttributeSource matches method names against keys that are exact
 * names or star patterns. The three empty public methods serve as lookup targets for method().
 */
package com.cydedor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import java.util.Properties;

import org.junit.Test;

public class NameMatchLogAttributeSourceTest {

    public void addUser() {
    }

    public void saveUser() {
    }

    public void deleteOrder() {
    }

    /**
     * getMethod finds only public methods, which is why the target methods above are public.
     */
    private static Method method(String name) throws Exception {
        return NameMatchLogAttributeSourceTest.class.getMethod(name);
    }

    @Test
    public void parsesDefinitions() {
        LogAttributeEditor editor = new LogAttributeEditor();
        // The blank after the comma is accepted, and the DESC_ prefix is removed, leaving
        // MODIFY_CONFIG as the description.
        editor.setAsText("LOGTYPE_EDIT, DESC_MODIFY_CONFIG");
        LogAttribute attr = (LogAttribute) editor.getValue();
        assertEquals(LogDefinition.LOGTYPE_EDIT, attr.getLogType());
        assertEquals("MODIFY_CONFIG", attr.getDesc());
        editor.setAsText("LOGTYPE_OTHER");
        // LOGTYPE_OTHER gives log type 0.
        assertEquals(0, ((LogAttribute) editor.getValue()).getLogType());
        editor.setAsText("");
        // Empty text gives no attribute at all, not an empty one.
        assertNull(editor.getValue());
    }

    @Test
    public void exactNameWinsOverPatternsAndLongerPatternWins() throws Exception {
        Properties props = new Properties();
        props.put("add*", "LOGTYPE_ACTION");
        props.put("*User", "LOGTYPE_USER");
        props.put("saveUser", "LOGTYPE_EDIT,DESC_SAVE");
        NameMatchLogAttributeSource source = new NameMatchLogAttributeSource();
        source.setProperties(props);

        // saveUser matches both the exact key and *User; the exact key wins, giving LOGTYPE_EDIT.
        assertEquals(LogDefinition.LOGTYPE_EDIT, source.getLogAttribute(method("saveUser")).getLogType());
        // addUser matches both add* (four characters) and *User (five); the longer pattern wins,
        // giving LOGTYPE_USER.
        assertEquals(LogDefinition.LOGTYPE_USER, source.getLogAttribute(method("addUser")).getLogType());
        // deleteOrder matches no key, so the result is null.
        assertNull(source.getLogAttribute(method("deleteOrder")));
    }
}
