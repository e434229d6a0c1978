package com.talvefen.util;

import com.talvefen.base.util.PropertiesUtil;

/**
 * Exposes the shared properties loader under this package.
 */
public class PropsUtil extends PropertiesUtil {
}
