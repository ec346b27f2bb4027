/*
 * Callback invoked with the SVGMapImageView.PlaceMarker that was clicked.
 */
package com.evrobex.bibletrivia.interfaces;

import com.evrobex.bibletrivia.elements.SVGMapImageView;

public interface PlaceListener {
    void onClick(SVGMapImageView.PlaceMarker place);
}
