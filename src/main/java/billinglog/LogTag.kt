package billinglog

/**
 * Its simple name is the billing wrapper's log tag.
 */
class LogTag
