package api

/** The backend's auth API; its calls belong to the larger app. */
interface AuthService
