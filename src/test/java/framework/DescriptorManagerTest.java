/*
 * Checks the static DescriptorManager registry: add, look up by name and release. Lookups of names
 * that are absent, null names and descriptors without a name all fail with FrameworkException.
 */
package framework;

import static org.junit.Assert.*;

import org.junit.Test;

public class DescriptorManagerTest {
    @Test
    public void addsGetsAndReleasesDescriptors() throws FrameworkException {
        HandlerDescriptor descriptor = new HandlerDescriptor();
        descriptor.setName("added");
        DescriptorManager.addDescriptor(descriptor);
        // A lookup returns the same descriptor object that was added.
        assertSame(descriptor, DescriptorManager.getDescriptor("added"));
        // No parameters were set, yet the table is empty rather than null. Otherwise isEmpty would
        // throw NullPointerException.
        assertTrue(descriptor.getParameters().isEmpty());
        DescriptorManager.releaseDescriptor(descriptor);
        assertThrows(FrameworkException.class, () -> DescriptorManager.getDescriptor("added"));
    }

    @Test
    public void unknownOrNullNamesAreFrameworkExceptions() {
        assertThrows(FrameworkException.class, () -> DescriptorManager.getDescriptor(null));
        assertThrows(FrameworkException.class, () -> DescriptorManager.releaseDescriptor(null));
        // A descriptor whose name was never set cannot be added.
        assertThrows(FrameworkException.class, () -> DescriptorManager.addDescriptor(new HandlerDescriptor()));
    }
}
