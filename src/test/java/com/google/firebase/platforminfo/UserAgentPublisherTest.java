/*
 * Builds the publisher through its component factory, using a container whose setOf returns the
 * given versions, and checks the resulting user agent. The expected string joins name/version
 * pairs with spaces in the given order, followed by any globally registered versions.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.inject.Provider;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;

public class UserAgentPublisherTest {

    private static String userAgent(LibraryVersion... versions) {
        // LinkedHashSet keeps the argument order, which the expected strings depend on.
        Set<LibraryVersion> set = new LinkedHashSet<>(Arrays.asList(versions));
        // Only setOf is implemented; every other lookup throws, so the test fails if the factory
        // asks the container for anything but the version set.
        ComponentContainer container = new ComponentContainer() {
            @Override public <T> T get(Class<T> type) { throw new UnsupportedOperationException(); }
            @Override public <T> Provider<T> getProvider(Class<T> type) { throw new UnsupportedOperationException(); }
            @SuppressWarnings("unchecked")
            @Override public <T> Set<T> setOf(Class<T> type) { return (Set<T>) set; }
            @Override public <T> Provider<Set<T>> setOfProvider(Class<T> type) { throw new UnsupportedOperationException(); }
        };
        Component<UserAgentPublisher> component = DefaultUserAgentPublisher.component();
        // Checks that the component declares the set dependency that the fake container supplies.
        assertTrue(component.getDependencies().contains(Dependency.setOf(LibraryVersion.class)));
        return component.getFactory().create(container).getUserAgent();
    }

    @Test
    public void joinsLibraryVersionsThenTheGloballyRegisteredOnes() {
        assertEquals("fire-core/19.3.0 kotlin/1.7.22",
                userAgent(LibraryVersion.create("fire-core", "19.3.0"), LibraryVersion.create("kotlin", "1.7.22")));

        // The registrar is a process-wide singleton, so this registration stays for the rest of
        // the run. It comes after the first check, so that check sees no global versions.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion("games", "1.0");
        assertEquals("fire-core/19.3.0 games/1.0", userAgent(LibraryVersion.create("fire-core", "19.3.0")));
    }
}
