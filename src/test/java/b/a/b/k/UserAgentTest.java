/*
 * Checks the joined version string from a component runtime and from an h built directly.
 */
package b.a.b.k;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;

import java.util.Collections;

public class UserAgentTest {
    @Test
    public void runtimeJoinsContainerVersionsThenRegisteredOnes() {
        // Adds to the shared singleton, which has no way to remove an entry, so it stays for later
        // tests in the process.
        d_2.a().c(new f_2("kotlin", "1.9.22"));
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                c_2.b(),
                Component.intoSet(new f_2("fire-core", "16.0.0"), f_2.class),
                Component.intoSet(new f_2("fire-android", "29"), f_2.class));

        assertEquals("fire-android/29 fire-core/16.0.0 kotlin/1.9.22", runtime.get(h.class).a());
    }

    @Test
    public void emptyRegistryAddsNoTrailingSpace() {
        // A fresh d_2 is empty and separate from the singleton's entry.
        h userAgent = new c_2(Collections.singleton(new f_2("fire-core", "16.0.0")), new d_2());

        assertEquals("fire-core/16.0.0", userAgent.a());
    }
}
