/*
 * Holds PageConfig, a nested static class with no fields or methods.
 */
package org.velreren.basecore.widget.commonwebview;

/**
 * Per-page settings of the web container (WebDependentProvider.getPageConfig).
 */
public class PageConfigs {

    public static class PageConfig {
    }
}
