package app.module.bridge.page

/**
 * Marks a page shown above the home screen's tab bar.
 */
interface IBottomBar
